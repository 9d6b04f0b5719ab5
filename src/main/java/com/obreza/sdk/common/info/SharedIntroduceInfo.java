package com.obreza.sdk.common.info;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;

/**
 * 应用介绍页的完成状态, saved with BaseSharedUtil (as Gson) under this class's name.
 */
public class SharedIntroduceInfo implements Serializable {

    /**
     * Keep unchanged so Java-serialized copies stay readable.
     */
    private static final long serialVersionUID = 5170392547729934351L;
    /** 介绍页是否已看完 */
    public boolean hasDone;
    /** 看介绍页时应用的版本名 */
    public String versionName;

    /**
     * Records the installed version name of the application; it stays null when the package
     * cannot be read.
     */
    public void initCode(Context context) {
        // Flags 0 suffice because only versionName is read; hasDone is not changed here.
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
