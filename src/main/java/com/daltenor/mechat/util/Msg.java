package com.daltenor.mechat.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daltenor.mechat.application.MeChatApp;

/**
 * Short toasts through the application context, from any thread, and debug logs.
 */
public class Msg {
    private static final String TAG = "Msg";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text) || MeChatApp.getInstance() == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MeChatApp.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MeChatApp.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void e(String text) {
        Log.e(TAG, String.valueOf(text));
    }

    public static void i(String text) {
        Log.i(TAG, String.valueOf(text));
    }
}
