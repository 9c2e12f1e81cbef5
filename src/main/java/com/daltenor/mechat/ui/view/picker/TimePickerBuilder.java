package com.daltenor.mechat.ui.view.picker;

import android.content.Context;

import com.daltenor.mechat.ui.view.optionspicker.TimePickerView;
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener;
import com.daltenor.mechat.ui.view.pickerview.listener.DateSelectListener;

import java.util.Calendar;

/**
 * Collects the settings of a time picker and builds it.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnDateSelectListener listener;
    private DateSelectListener dateListener;
    private boolean[] type = {true, true, true, false, false, false};
    private boolean dialog;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar date;

    public TimePickerBuilder(Context context, OnDateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second have a wheel. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setIsDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setDialog(boolean dialog) {
        return setIsDialog(dialog);
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setDateListener(DateSelectListener dateListener) {
        this.dateListener = dateListener;
        return this;
    }

    public TimePickerView build() {
        TimePickerView view = new TimePickerView(context, type, startDate, endDate, listener, dateListener);
        view.setDate(date != null ? date : Calendar.getInstance());
        return view;
    }
}
