package com.daltenor.mechat.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the guide screen, on the emoji library's indicator.
 */
public class IndicatorView extends com.velvaza.emojilibrary.IndicatorView {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        createDots(count);
    }

    public void updateIndicator(int last, int current) {
        switchIndicator(last, current);
    }
}
