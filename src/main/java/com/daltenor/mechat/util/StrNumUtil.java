package com.daltenor.mechat.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Random;

/**
 * Null-safe text, number parsing and money formatting.
 */
public class StrNumUtil {
    private static final Random random = new Random();

    public static String getEmptyStr(Object o) {
        return getEmptyStr(o, "");
    }

    public static String getEmptyStr(Object o, String def) {
        if (o == null) return def;
        String s = o.toString();
        return s.trim().isEmpty() || "null".equals(s) ? def : s;
    }

    public static boolean notEmptyList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static int Str2Int(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return (int) Str2Float(s);
        }
    }

    public static long Str2Long(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float Str2Float(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static String keepTwoDecimal(double d) {
        return new BigDecimal(String.valueOf(d)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String keepTwoDecimal(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** Milliseconds to seconds. */
    public static String divideQian(String ms) {
        return String.valueOf(Str2Long(ms) / 1000L);
    }

    /** The part of s in front of the first sep (all of s when sep is absent). */
    public static String splitFront(String s, String sep) {
        int i = s.indexOf(sep);
        return i < 0 ? s : s.substring(0, i);
    }

    public static String twoIntStrMutipyFloat(String a, String b) {
        return keepTwoDecimal((double) Str2Float(a) * Str2Float(b));
    }

    public static boolean isNeedTestData() {
        return Constant.isNeedTestData;
    }

    public static boolean getRandomBoolean() {
        return random.nextBoolean();
    }

    public static int getRandomInt(int bound) {
        return random.nextInt(bound);
    }

    public static String getRandomIntStr(int bound) {
        return String.valueOf(random.nextInt(bound));
    }
}
