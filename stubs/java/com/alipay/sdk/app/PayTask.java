// Plain stand-in for the Alipay SDK (not served here): it takes over only Alipay pages (host
// alipay.com or below) and such a payment ALWAYS ends cancelled ("6001", no return page), unless
// a test sets another answer with setResultCodeForTests. The answer comes on the main looper.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    /** Only tests call this; no start, setting or class of the app does. */
    public static void setResultCodeForTests(String code) {
        resultCode = code;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String code = resultCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(code, ""));
            }
        });
        return true;
    }
}
