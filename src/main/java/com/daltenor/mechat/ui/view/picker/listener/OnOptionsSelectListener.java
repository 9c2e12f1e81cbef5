package com.daltenor.mechat.ui.view.picker.listener;

import android.view.View;

/**
 * The options a user confirmed in an options picker; v is the view the picker was shown for.
 * The three-index form reports a wheel change while the picker is open.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);

    default void onOptionsSelect(int options1, int options2, int options3) {
    }
}
