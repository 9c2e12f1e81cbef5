// Stand-in for WaveSideBar (no published build found): a vertical A-Z (and #) index bar; touching
// or dragging over it highlights a letter and tells the listener that letter's character code.
package com.xp.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchLetterChangeListener listener;
    private int selected = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchLetterChangeListener(TouchLetterChangeListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#1E90FF") : Color.GRAY);
            paint.setFakeBoldText(i == selected);
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS, i, i + 1, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
        int index = cell <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) listener.onTouchLetterChange(LETTERS.charAt(index));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Told the character code of the touched letter. */
    public interface TouchLetterChangeListener {
        void onTouchLetterChange(int letter);
    }
}
