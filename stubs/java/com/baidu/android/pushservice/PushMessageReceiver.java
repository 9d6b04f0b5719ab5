// Stand-in for the Baidu Push SDK's PushMessageReceiver: the base of an app's push receiver, handing the push service's broadcasts (the bind result, an opened notification) to its methods.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
            onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("appid"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
        } else if (PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK.equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_TITLE),
                    intent.getStringExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT), intent.getStringExtra(PushConstants.EXTRA_EXTRA));
        }
    }

    /** The result of startWork: errorCode 0 and the ids under which the push service reaches this app on this device. */
    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    /** The user opened the notification of a message. */
    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
