package com.obreza.sdk.common.bdpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送的工具类
 */
public class Utils {

    /**
     * Reads a &lt;meta-data&gt; value of the application from the manifest, e.g. the push api_key.
     * Returns null when the application has no meta-data or no value under that name.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String value = null;
        try {
            // Without GET_META_DATA the returned metaData is always null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                // Only string values come back; a value the manifest stores as a number gives
                // null.
                value = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, null is returned.
            e.printStackTrace();
        }
        return value;
    }
}
