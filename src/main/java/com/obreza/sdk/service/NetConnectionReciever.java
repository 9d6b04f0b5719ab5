/*
 * On each connectivity-change broadcast, logs the change and passes the context to
 * AsyncImageLoader.initNet.
 */
package com.obreza.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obreza.sdk.common.AsyncImageLoader;

/***
 * 获取网络状态信息的广播
 * @ClassName: NetConnectionReciever 
 */
public class NetConnectionReciever extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
			Log.d("mark", "网络状态已经改变");
			AsyncImageLoader.initNet(context);
		}
	}

}
