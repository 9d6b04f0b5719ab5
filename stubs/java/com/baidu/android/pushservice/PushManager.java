// Stand-in for the Baidu Push SDK's PushManager: the push service is remote, so nothing is started, stored or contacted.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /**
     * Would bind this app to the push service. No push service is reachable here, so it does
     * nothing and no message ever arrives.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    /**
     * Would set the look of the notifications of pushed messages. Since none arrive, it does
     * nothing.
     */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
