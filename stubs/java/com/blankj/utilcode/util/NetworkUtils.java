// Stand-in for blankj utilcode's NetworkUtils (served only AndroidX-built): whether the device has
// a connected network.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isConnected() {
        if (Utils.app == null) return false;
        ConnectivityManager cm = (ConnectivityManager) Utils.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
