/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.obreza.sdk.common;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtil {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
