package com.daltenor.mechat.ui.view.pickerview.listener;

import java.util.Date;

/**
 * The date a time picker's wheels show, reported on every wheel change.
 */
public interface DateSelectListener {
    void onDateSelect(Date date);
}
