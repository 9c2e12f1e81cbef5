package com.belralio.im.tools;

/**
 * Debug timing log: each mark is logged with the milliseconds since the previous one.
 */
public class TimeLogUtil {

    private static long lastTime;

    public static void setTimeLog(String tag) {
        long now = System.currentTimeMillis();
        LogUtil.i("TimeLog " + tag + " +" + (lastTime == 0 ? 0 : now - lastTime) + "ms");
        lastTime = now;
    }

    public static void setTimeLog(Object owner, String tag) {
        setTimeLog(owner.getClass().getSimpleName() + " " + tag);
    }
}
