// Stand-in for blankj utilcode's ToastUtils (served only AndroidX-built): a short toast, shown on
// the main thread whatever thread asks for it.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    public static void a(CharSequence text) {
        if (f.app == null) return;
        Runnable show = () -> Toast.makeText(f.app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
