package com.daltenor.mechat.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.entity.LanguageEntity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app language: "" follows the system, "zh_CN" simplified Chinese, "en" English.
 */
public class LanguageUtil {
    private static final String SP_LANGUAGE = "SP_LANGUAGE";

    public static ArrayList<LanguageEntity> getLanguages() {
        ArrayList<LanguageEntity> list = new ArrayList<>();
        list.add(new LanguageEntity("", "", Locale.getDefault().getDisplayLanguage()));
        list.add(new LanguageEntity("", "zh_CN", "简体中文"));
        list.add(new LanguageEntity("", "en", "English"));
        return list;
    }

    public static String getLocalLanguage() {
        return SPUtils.getInstance().getString(SP_LANGUAGE, "");
    }

    public static void saveLanguage(String type) {
        SPUtils.getInstance().putString(SP_LANGUAGE, type);
    }

    public static Locale getLocal(String type) {
        if (TextUtils.isEmpty(type)) return Locale.getDefault();
        if ("zh_CN".equals(type)) return Locale.SIMPLIFIED_CHINESE;
        if ("en".equals(type)) return Locale.ENGLISH;
        return Locale.getDefault();
    }

    public static Locale getCurrLocal() {
        return getLocal(getLocalLanguage());
    }

    /** Hands the choice to ConfigInfo, which every request sends as its language header. */
    public static void setRemoteLanguge(String type) {
        ConfigInfo.setLangugeType(type);
    }

    public static void updateResources(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
