// Stand-in for the Baidu Push SDK's PushConstants: the login type the app passes to PushManager, and the broadcasts and extras by which the push service reaches the app's receiver.
package com.baidu.android.pushservice;

public class PushConstants {

    /** Log in to the push service with the api key from the manifest. */
    public static final int LOGIN_TYPE_API_KEY = 0;

    /** The answer of the push service to a call such as startWork (the bind result). */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** The user opened a notification of a pushed message. */
    public static final String ACTION_RECEIVER_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    /** The message's custom content (a JSON object as text). */
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";
}
