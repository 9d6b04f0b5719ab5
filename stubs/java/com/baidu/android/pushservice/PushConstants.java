// Stand-in for the Baidu Push SDK's PushConstants: the login type constant the app passes to PushManager.
package com.baidu.android.pushservice;

public class PushConstants {

    /** Log in to the push service with the api key from the manifest. */
    public static final int LOGIN_TYPE_API_KEY = 0;
}
