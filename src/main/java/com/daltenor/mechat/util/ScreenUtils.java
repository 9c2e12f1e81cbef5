package com.daltenor.mechat.util;

import android.content.Context;

public class ScreenUtils {

    public static float dp2px(Context context, Number dp) {
        return dp.floatValue() * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
