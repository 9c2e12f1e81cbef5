package com.daltenor.mechat.util;

import com.belralio.im.model.SortModel;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, A to Z, with "#" (non-letters) last.
 */
public class PinyinComparator implements Comparator<SortModel> {
    private final ContactComparator letters = new ContactComparator();

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return letters.compare(letterOf(o1.getLetter()), letterOf(o2.getLetter()));
    }

    private static String letterOf(String letter) {
        return letter == null || letter.isEmpty() ? "#" : letter;
    }
}
