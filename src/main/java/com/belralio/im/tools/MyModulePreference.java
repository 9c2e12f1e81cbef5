package com.belralio.im.tools;

import android.content.Context;

/**
 * The SDK's own session store behind ConfigInfo: the SPUtils store on a file of its own, with the
 * overloaded put its callers use.
 */
public class MyModulePreference extends SPUtils {

    private static MyModulePreference instance;

    private MyModulePreference(Context context) {
        super(context, "im_module");
    }

    public static synchronized MyModulePreference getInstance(Context context) {
        if (instance == null) {
            instance = new MyModulePreference(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }
}
