package com.daltenor.mechat.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a name to max units, where a CJK (non-ASCII) character counts 2 and any other 1.
 */
public class NameLengthFilter implements InputFilter {
    private final int max;

    public NameLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int i = start;
        while (i < end) {
            kept += unit(source.charAt(i));
            if (kept > max) break;
            i++;
        }
        if (i == end) return null;
        return source.subSequence(start, i);
    }

    private static int length(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) n += unit(s.charAt(i));
        return n;
    }

    private static int unit(char c) {
        return c < 128 ? 1 : 2;
    }
}
