package com.daltenor.mechat.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class GetValueUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getDimensInt(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
    }
}
