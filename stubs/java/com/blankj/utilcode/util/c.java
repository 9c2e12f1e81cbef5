// Stand-in for blankj utilcode (served only AndroidX-built): whether the device has a connected
// network, under the name the callers use.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class c {

    public static boolean a() {
        if (f.app == null) return false;
        ConnectivityManager cm = (ConnectivityManager) f.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
