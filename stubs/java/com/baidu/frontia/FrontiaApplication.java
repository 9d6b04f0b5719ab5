// Stand-in for the Baidu Frontia SDK's FrontiaApplication: a plain Application; no cloud services are set up.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    /**
     * Sets up the cloud services for the given context. There are none on this machine, so
     * nothing is done.
     */
    public static void initFrontiaApplication(Context context) {
    }
}
