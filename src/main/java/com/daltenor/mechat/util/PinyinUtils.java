package com.daltenor.mechat.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text (Han to Latin, tone marks removed), for A-Z sorting and search.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    private static synchronized String toLatin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }

    /** The full pinyin, syllables run together, e.g. "zhangsan". */
    public static String getPingYin(String text) {
        if (text == null) return "";
        return toLatin(text).replace(" ", "");
    }

    /** The first letter of each character's pinyin, e.g. "zs"; other characters stay as they are. */
    public static String getFirstSpell(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String latin = toLatin(String.valueOf(text.charAt(i))).trim();
            sb.append(latin.isEmpty() ? text.charAt(i) : latin.charAt(0));
        }
        return sb.toString();
    }
}
