// Stand-in for SmartTable (not served here): a text style, size in sp and colour.
package com.bin.david.form.data.style;

import android.content.Context;
import android.graphics.Paint;

public class FontStyle {

    private final float textSizePx;
    private final int color;

    public FontStyle(Context context, int sizeSp, int color) {
        this.textSizePx = sizeSp * context.getResources().getDisplayMetrics().scaledDensity;
        this.color = color;
    }

    /** Sets up the paint for drawing text. */
    public void applyTo(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSizePx);
        paint.setColor(color);
    }
}
