/*
 * Baidu push callbacks: a successful bind saves its ids via BaseSharedUtil; a clicked notification
 * is broadcast or opens its activity.
 */
package com.obreza.sdk.common.bdpush;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.obreza.sdk.application.BaseApplication;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.NotifyInfo;
import com.obreza.sdk.common.info.NotifySettingInfo;

/**
 * 百度推送的接收器：绑定结果存为NotifySettingInfo；点开的推送消息按NotifyInfo打开它指定的界面
 */
public class BDPushReciever extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		// Only errorCode 0 is stored; any other bind result leaves the saved setting as it was.
		if (errorCode != 0) {
			return;
		}
		NotifySettingInfo info = new NotifySettingInfo();
		info.appid = appid;
		info.user_id = userId;
		info.channel_id = channelId;
		new BaseSharedUtil(context).setObject(NotifySettingInfo.STAG_BDPUSH, info);
	}

	/**
	 * startMode activity starts the activity of the message; broadcast hands it to the running
	 * group (ACTION_NOTIFY); auto does the latter while the app runs, else the former.
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		NotifyInfo notify = new NotifyInfo(title, description, customContentString);
		// The app counts as running while BaseApplication's listActivity holds any activity.
		boolean running = !((BaseApplication) context.getApplicationContext()).listActivity.isEmpty();
		// && binds tighter than ||, so broadcast mode always broadcasts and auto mode broadcasts
		// only while running.
		if (NotifyInfo.START_MODE_BROADCAST.equals(notify.startMode)
				|| NotifyInfo.START_MODE_AUTO.equals(notify.startMode) && running) {
			context.sendOrderedBroadcast(notify.getBroadCastIntent(context), null);
		} else {
			// FLAG_ACTIVITY_NEW_TASK is needed since a receiver context is not an activity.
			context.startActivity(notify.getIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
