package com.daltenor.mechat.ui.view.picker.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.optionspicker.OptionsPicker;
import com.daltenor.mechat.ui.view.picker.listener.OnOptionsSelectListener;
import com.daltenor.mechat.ui.view.wheelview.view.WheelView;

import java.util.List;

/**
 * A dialog with three independent option wheels; confirm reports the three indices.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPicker<T> picker;
    private final OnOptionsSelectListener listener;
    private final int[] selectOptions;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, boolean[] cyclic,
                             int[] selectOptions, String[] labels, boolean dividerVisible) {
        super(context);
        this.listener = listener;
        this.selectOptions = selectOptions;
        LinearLayout wheels = new LinearLayout(context);
        int[] ids = {R.id.options1, R.id.options2, R.id.options3};
        for (int id : ids) {
            WheelView wheel = new WheelView(context);
            wheel.setId(id);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setWheels(wheels);
        picker = new OptionsPicker<>(wheels, true);
        picker.setLinkage(false);
        picker.setCyclic(cyclic[0], cyclic[1], cyclic[2]);
        picker.setLabels(labels[0], labels[1], labels[2]);
        picker.setDividerColor(dividerVisible ? Color.parseColor("#d5d5d5") : Color.TRANSPARENT);
    }

    public void setPicker(List<T> options1, List<T> options2, List<T> options3) {
        picker.setItems(options1, options2, options3);
        picker.setCurrentItems(selectOptions[0], selectOptions[1], selectOptions[2]);
    }

    @Override
    protected void onConfirm(View clickView) {
        int[] items = picker.getCurrentItems();
        listener.onOptionsSelect(items[0], items[1], items[2], clickView);
    }
}
