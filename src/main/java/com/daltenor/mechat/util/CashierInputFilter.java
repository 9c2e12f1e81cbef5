package com.daltenor.mechat.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Limits a money field to digits, at most two decimals and a value up to Integer.MAX_VALUE.
 */
public class CashierInputFilter implements InputFilter
{
    Pattern mPattern;
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    public CashierInputFilter()
    {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER))
        {
            if (!matcher.matches())
            {
                return "";
            }
            else
            {
                if (POINTER.equals(sourceText))
                {
                    return "";
                }
            }
            int index = destText.indexOf(POINTER);
            int length = destText.length();
            // Typing after the point stops once two decimals exist: "3.14" gives 4 - 1 = 3 > 2.
            // Typing before the point is still accepted.
            if (length - index > POINTER_LENGTH && index< dstart)
            {
                return "";
            }
        }
        else
        {
            if (!matcher.matches())
            {
                return "";
            }
            else
            {
                // A point cannot start an empty field.
                if (POINTER.equals(sourceText) && dend - dstart == destText.length())
                {
                    return "";
                }
            }
        }
        String result = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        // The limit check uses the text as it will be after the edit.
        Double value = Double.parseDouble(result);
        if (value > MAX_VALUE)
        {
            // Returning the replaced span unchanged cancels the edit.
            return dest.subSequence(dstart, dend);
        }
        else
        {
            return null;
        }
    }
}
