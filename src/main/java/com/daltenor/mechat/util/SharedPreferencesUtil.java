package com.daltenor.mechat.util;

import android.content.Context;

public class SharedPreferencesUtil {

    public static void setIntSharedPreferences(Context context, String table, String key, int value) {
        context.getSharedPreferences(table, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
