// Stand-in for blankj utilcode's ToastUtils (served only AndroidX-built): a short toast of a text
// or a string resource, shown on the main thread whatever thread asks for it.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    public static void showShort(CharSequence text) {
        if (Utils.app == null) return;
        Runnable show = () -> Toast.makeText(Utils.app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showShort(int resId) {
        if (Utils.app != null) showShort(Utils.app.getText(resId));
    }
}
