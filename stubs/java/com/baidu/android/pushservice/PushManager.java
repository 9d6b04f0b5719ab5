// Stand-in for the Baidu Push SDK's PushManager: no push service is reachable, so binding answers at once with ids made from the api key and the package, and the one message there is comes from the system property push.message.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * Binds this app to the push service: the app's receiver gets the bind result (ACTION_RECEIVE).
     * A message in the system property push.message, in the push service's form
     * {"title":..,"description":..,"custom_content":{..}}, then shows as a notification; opening it
     * hands it to the app's receiver (ACTION_RECEIVER_NOTIFICATION_CLICK).
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String pkg = context.getPackageName();
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage(pkg)
                .putExtra("method", "method_bind").putExtra("error_msg", 0)
                .putExtra("appid", id(apiKey)).putExtra("user_id", id(apiKey + pkg))
                .putExtra("channel_id", id(pkg)).putExtra("request_id", id(apiKey + loginType)));
        String message = System.getProperty("push.message");
        if (message == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            Intent click = new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK).setPackage(pkg)
                    .putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, json.optString("title"))
                    .putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, json.optString("description"))
                    .putExtra(PushConstants.EXTRA_EXTRA, String.valueOf(json.optJSONObject("custom_content")));
            Notification notification = new Notification.Builder(context, "push")
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(json.optString("title")).setContentText(json.optString("description"))
                    .setContentIntent(PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true).build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String id(String key) {
        return String.valueOf(Math.abs((long) String.valueOf(key).hashCode()) + 1000000000L);
    }

    /**
     * Would set the look of the notifications of pushed messages; the stand-in's notification is
     * plain, so it does nothing.
     */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
