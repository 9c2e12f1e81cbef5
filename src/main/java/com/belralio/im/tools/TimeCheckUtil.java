package com.belralio.im.tools;

/**
 * Time of the server, from the device clock and the offset the HTTP layer stored.
 */
public class TimeCheckUtil {

    /** Current server time in milliseconds. */
    public static long getServreTime() {
        return System.currentTimeMillis() + ConfigInfo.getTimeInterval();
    }
}
