// Stand-in for blankj utilcode's LogUtils (served only AndroidX-built): debug log lines.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    public static void d(String msg) {
        Log.d("Utils", String.valueOf(msg));
    }

    public static void dTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
