/*
 * Receives the progress broadcasts that DownloadTask sends under ACTION_DOWNLOAD. It turns the
 * byte counts into a percentage and passes that to NotificationUtil, along with the icon, layout,
 * title, target and notification id taken from the extras.
 */
package com.obreza.sdk.service.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obreza.sdk.common.NotificationUtil;

public class DownloadReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if(DownloadTask.ACTION_DOWNLOAD.equalsIgnoreCase(intent.getAction())){
			Bundle data = intent.getExtras();
			long progress = data.getLong("progress");
			long size=data.getLong("size", 1);
			// Size defaults to 1 when absent, so 512 of 2048 gives 25, and the -1/-1 failure
			// broadcast gives 100.
			int pro = (int)(progress*100L/size);
			String target = data.getString("target");
			showNotify(context, target,pro,data.getInt("icon"),data.getInt("view"),data.getString("name"),data.getInt("notify"),data);
		}
		
	}
	
	private void dismissNotify(Context context) {
	}

	private void showNotify(Context context, String target, int pro,int icon,int view,String title, int id, Bundle data) {
		NotificationUtil util = new NotificationUtil(context, icon, view, title, target, id);
		util.showNotification(data, pro);
	}
}
