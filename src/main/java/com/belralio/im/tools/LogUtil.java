/*
 * Wraps android.util.Log so every message is tagged with the calling class, method and line, and
 * all output can be switched off at once through isDebug. When customTagPrefix is non-empty it
 * goes in front, giving tags like LogUtil:~MainActivity.onCreate(L:42). The text-only d and i
 * methods split long messages into several log entries.
 */
package com.belralio.im.tools;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static String customTagPrefix = "LogUtil";
    /**
     * Starts true, so logging stays on until isDebug(false) is called; the flag is static and
     * shared by all callers.
     */
    private static boolean isDebug = true;

    private LogUtil() {
    }

    public static void isDebug(boolean debug) {
        isDebug = debug;
    }

    private static String generateTag() {
        // Frame 0 is generateTag, frame 1 the LogUtil method and frame 2 its caller, so the tag
        // names the caller only when generateTag is called directly from a public LogUtil method.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Drops the package, so com.example.Foo becomes Foo.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":~" + tag;
        return tag;
    }

    public static void d(String content) {
        if (!isDebug)
            return;
        String tag = generateTag();
        // Each entry holds at most 2001 minus the tag length characters: with a 41-character tag,
        // a 5000-character message goes out as 1960, 1960 and 1080 characters. content must not be
        // null.
        int maxLength = 2001 - tag.length();
        while (content.length() > maxLength) {
            Log.d(tag, content.substring(0, maxLength));
            content = content.substring(maxLength);
        }
        Log.d(tag, content);
    }

    public static void d(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.d(generateTag(), content, tr);
    }

    public static void e(String content) {
        if (!isDebug)
            return;
        String tag = generateTag();
        tag.length();
        Log.e(tag, content);
    }

    public static void e(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.e(generateTag(), content, tr);
    }

    public static void i(String content) {
        if (!isDebug)
            return;
        String tag = generateTag();
        int maxLength = 2001 - tag.length();
        while (content.length() > maxLength) {
            Log.i(tag, content.substring(0, maxLength));
            content = content.substring(maxLength);
        }
        Log.i(tag, content);
    }

    public static void i(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.i(generateTag(), content, tr);
    }

    public static void v(String content) {
        if (!isDebug)
            return;
        Log.v(generateTag(), content);
    }

    public static void v(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.v(generateTag(), content, tr);
    }

    public static void w(String content) {
        if (!isDebug)
            return;
        Log.w(generateTag(), content);
    }

    public static void w(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.w(generateTag(), content, tr);
    }

    public static void w(Throwable tr) {
        if (!isDebug)
            return;
        Log.w(generateTag(), tr);
    }

    public static void wtf(String content) {
        if (!isDebug)
            return;
        Log.wtf(generateTag(), content);
    }

    public static void wtf(String content, Throwable tr) {
        if (!isDebug)
            return;
        Log.wtf(generateTag(), content, tr);
    }

    public static void wtf(Throwable tr) {
        if (!isDebug)
            return;
        Log.wtf(generateTag(), tr);
    }
}
