package com.daltenor.mechat.ui.popwindow;

/**
 * key value
 * can be selected
 */

public class ValueItem {
    /**
     * Plain holder; selected marks whether this entry is currently chosen.
     */
    public String value;
    public String label;
    public String hint;
    public boolean selected;
}
