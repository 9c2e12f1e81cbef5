package com.daltenor.mechat.ui.view.sort;

import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.util.ContactComparator;

import java.util.Comparator;

/**
 * Orders picker rows by their sort letter, A to Z, with "#" (non-letters) last.
 */
public class PinyinComparator2 implements Comparator<SortModel> {
    private final ContactComparator letters = new ContactComparator();

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return letters.compare(letterOf(o1.getLetter()), letterOf(o2.getLetter()));
    }

    private static String letterOf(String letter) {
        return letter == null || letter.isEmpty() ? "#" : letter;
    }
}
