// Stand-in for blankj utilcode (served only AndroidX-built): debug log lines under the name the
// callers use.
package com.blankj.utilcode.util;

import android.util.Log;

public final class b {

    public static void b(String msg) {
        Log.d("Utils", String.valueOf(msg));
    }

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
