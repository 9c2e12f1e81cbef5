package com.daltenor.mechat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and parsing of dates and time stamps (milliseconds).
 */
public class DateUtil {

    public static String dateToStrReg(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String stampLongToStrReg(long stamp, String pattern) {
        return dateToStrReg(new Date(stamp), pattern);
    }

    /** Unparsable text gives the epoch. */
    public static Date strRegToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return new Date(0L);
        }
    }

    public static long strRegToStampLong(String text, String pattern) {
        return strRegToDate(text, pattern).getTime();
    }

    public static String strRegToStampStr(String text, String pattern) {
        return String.valueOf(strRegToStampLong(text, pattern));
    }

    /** A stamp in seconds (10 digits or fewer) or milliseconds, as yyyy-MM-dd HH:mm:ss. */
    public static String stampStrToYMDHMS3(String stamp) {
        long time = StrNumUtil.Str2Long(stamp);
        if (stamp != null && stamp.trim().length() <= 10) time *= 1000L;
        return stampLongToStrReg(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** Today 00:00:00.000. */
    public static long getCurrentStampLongByDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today 23:59:59.999. */
    public static long getCurrentStampLongByDayLast() {
        return getCurrentStampLongByDay() + 24L * 3600 * 1000 - 1;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String secondToHMS(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
