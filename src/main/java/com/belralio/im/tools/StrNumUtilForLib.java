package com.belralio.im.tools;

/**
 * Null-safe string and number helpers of the SDK.
 */
public class StrNumUtilForLib {

    /** The text, or "" when it is null. */
    public static String getEmptyStr(String s) {
        return s == null ? "" : s;
    }

    /** The text, or def when it is null or empty. */
    public static String getEmptyStr(String s, String def) {
        return s == null || s.isEmpty() ? def : s;
    }

    /** The number the text holds, or 0 when it holds none. */
    public static long Str2Long(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
