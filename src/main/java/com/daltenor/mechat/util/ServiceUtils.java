package com.daltenor.mechat.util;

import android.content.Context;

import com.belralio.im.tools.SystemUtils;

public class ServiceUtils {

    /** Whether a service of this class name is running (the SDK's check). */
    public static boolean isServiceExisted(Context context, String className) {
        return SystemUtils.isServiceExisted(context, className);
    }
}
