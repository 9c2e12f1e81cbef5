package com.daltenor.mechat.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date labels, sizes, money text, clipboard and input checks.
 */
public class StringUtil {

    public static String getFormatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Days between the day of time and today (0 today, 1 yesterday). */
    private static int daysAgo(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24.0 * 3600 * 1000));
    }

    /** Chat time divider: today HH:mm, yesterday, this year MM-dd HH:mm, else the full date. */
    public static String formatTime(long time) {
        int days = daysAgo(time);
        if (days == 0) return getFormatDate(time, "HH:mm");
        if (days == 1) return "昨天 " + getFormatDate(time, "HH:mm");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        if (c.get(Calendar.YEAR) == year) return getFormatDate(time, "MM-dd HH:mm");
        return getFormatDate(time, "yyyy-MM-dd HH:mm");
    }

    /** Day label of a history row: "今天", "昨天" or the date. */
    public static String format(long time) {
        int days = daysAgo(time);
        if (days == 0) return "今天";
        if (days == 1) return "昨天";
        return getFormatDate(time, "yyyy-MM-dd");
    }

    public static String unix2Date(String seconds) {
        return getFormatDate(StrNumUtil.Str2Long(seconds) * 1000L, "yyyy-MM-dd HH:mm");
    }

    public static String getTimeStrFromTimestamp(long time) {
        return getFormatDate(time, "yyyy-MM-dd");
    }

    public static String getFileSizeWithUnit(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) return size + "B";
        if (size < 1024L * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / 1024.0 / 1024.0) + "MB";
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    public static String getMoneyFormat(double money) {
        return new DecimalFormat("0.00").format(money);
    }

    public static String getMoneyFormat(String money) {
        try {
            return getMoneyFormat(Double.parseDouble(money.trim()));
        } catch (Exception e) {
            return getMoneyFormat(0);
        }
    }

    public static String omitSTring(String s, int max) {
        if (s == null) return "";
        return s.length() > max ? s.substring(0, max) + "..." : s;
    }

    public static void clipBord(Context context, String text) {
        ClipboardUtil.putStringInClipboard(context, text == null ? "" : text);
    }

    public static void copyText(Context context, String text, String toast) {
        clipBord(context, text);
        Msg.showToast(toast);
    }

    public static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static boolean validAccount(String account) {
        return account != null && account.matches("[A-Za-z0-9]{6,20}");
    }
}
