// Stand-in for SmartTable (not served here): the grid line style (colour; 1 px wide).
package com.bin.david.form.data.style;

import android.graphics.Paint;

public class LineStyle {

    private int color = 0xffcccccc;

    public void setColor(int color) {
        this.color = color;
    }

    /** Sets up the paint for drawing grid lines. */
    public void applyTo(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(color);
    }
}
