package com.daltenor.mechat.ui.view.optionspicker;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.daltenor.mechat.ui.view.picker.adapter.ArrayWheelAdapter;
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener;
import com.daltenor.mechat.ui.view.picker.view.BasePickerView;
import com.daltenor.mechat.ui.view.pickerview.listener.DateSelectListener;
import com.daltenor.mechat.ui.view.wheelview.listener.OnItemSelectedListener;
import com.daltenor.mechat.ui.view.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog with wheels for year, month, day, hour, minute and second (those the type enables),
 * limited to the range; confirm reports the date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels = new WheelView[6];
    private final List<List<Integer>> values = new ArrayList<>();
    private final Calendar start;
    private final Calendar end;
    private final OnDateSelectListener listener;
    private final DateSelectListener dateListener;
    private final Calendar current = Calendar.getInstance();

    public TimePickerView(Context context, boolean[] type, Calendar start, Calendar end,
                          OnDateSelectListener listener, DateSelectListener dateListener) {
        super(context);
        this.listener = listener;
        this.dateListener = dateListener;
        this.start = start != null ? start : yearsFrom(-100);
        this.end = end != null ? end : yearsFrom(100);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            final int field = i;
            wheels[i] = new WheelView(context);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // The day is kept inside the new month (31 March to February gives the 28th or 29th).
                    int day = current.get(Calendar.DAY_OF_MONTH);
                    current.set(Calendar.DAY_OF_MONTH, 1);
                    current.set(FIELDS[field], value(field, index));
                    if (field != 2) current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    update();
                    if (dateListener != null) dateListener.onDateSelect(current.getTime());
                }
            });
            values.add(new ArrayList<Integer>());
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setWheels(row);
    }

    private static Calendar yearsFrom(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c;
    }

    private int value(int field, int index) {
        int v = values.get(field).get(index);
        return field == 1 ? v - 1 : v;
    }

    public void setDate(Calendar date) {
        current.setTime(date.getTime());
        update();
    }

    /** Keeps the date inside the range and refills each wheel with the values allowed there. */
    private void update() {
        current.set(Calendar.MILLISECOND, 0);
        if (current.before(start)) current.setTime(start.getTime());
        if (current.after(end)) current.setTime(end.getTime());
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int min = current.getActualMinimum(f), max = current.getActualMaximum(f);
            if (atStart) min = Math.max(min, start.get(f));
            if (atEnd) max = Math.min(max, end.get(f));
            int offset = i == 1 ? 1 : 0;
            List<Integer> list = values.get(i);
            list.clear();
            for (int v = min; v <= max; v++) list.add(v + offset);
            wheels[i].setAdapter(new ArrayWheelAdapter<>(list));
            wheels[i].setCurrentItem(current.get(f) - min);
            atStart = atStart && current.get(f) == start.get(f);
            atEnd = atEnd && current.get(f) == end.get(f);
        }
    }

    @Override
    protected void onConfirm(View clickView) {
        if (listener != null) listener.onDateSelect(new Date(current.getTimeInMillis()), clickView);
    }
}
