package com.daltenor.mechat.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Bounds of the day, week (Monday to Sunday), month and quarter.
 */
public class DatesUtil {

    private static Calendar dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar dayEnd(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c;
    }

    public static Date getDayEndTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return dayEnd(c).getTime();
    }

    public static Date getDayEndTime(long time) {
        return getDayEndTime(new Date(time));
    }

    public static Date getBeginDayOfWeek() {
        Calendar c = Calendar.getInstance();
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        return dayStart(c).getTime();
    }

    public static Date getEndDayOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(getBeginDayOfWeek());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return dayEnd(c).getTime();
    }

    public static Date getBeginDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dayStart(c).getTime();
    }

    public static Date getEndDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dayEnd(c).getTime();
    }

    public static Date getCurrentQuarterStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dayStart(c).getTime();
    }

    public static Date getCurrentQuarterEndTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 2);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dayEnd(c).getTime();
    }
}
