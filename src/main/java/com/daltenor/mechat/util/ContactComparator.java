package com.daltenor.mechat.util;

import java.util.Comparator;

/**
 * Orders by first character only, ignoring case; names starting with A to Z come before all
 * others. An empty string throws.
 */
public class ContactComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        int result;
        // A one-character string's hashCode is its char value, so these are character codes.
        int firstCode = ("" + s1.charAt(0)).toUpperCase().hashCode();
        int secondCode = ("" + s2.charAt(0)).toUpperCase().hashCode();

        boolean firstIsSign = !(firstCode >= "A".hashCode() && firstCode <= "Z".hashCode());

        boolean secondIsSign = !(secondCode >= "A".hashCode() && secondCode <= "Z".hashCode());

        if (firstIsSign && !secondIsSign) {
            result = 1;
        } else if (!firstIsSign && secondIsSign) {
            result = -1;
        } else {
            result = firstCode - secondCode;
        }
        return result;
    }
}
