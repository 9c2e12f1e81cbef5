package com.daltenor.mechat.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * WebView cache and cookies, and the external storage root.
 */
public class StorageAndCacheUtil {

    public static void clearAllCache(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
