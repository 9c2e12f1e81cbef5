package com.daltenor.mechat.ui.view.cardview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded, shadowed container (the support CardView).
 */
public class CardView extends android.support.v7.widget.CardView {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
