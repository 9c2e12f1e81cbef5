package com.daltenor.mechat.ui.view.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * The date a user confirmed in a time picker; v is the view the picker was shown for.
 */
public interface OnDateSelectListener {
    void onDateSelect(Date date, View v);
}
