package com.daltenor.mechat.ui.view.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.daltenor.mechat.ui.view.picker.adapter.ArrayWheelAdapter;
import com.daltenor.mechat.ui.view.wheelview.listener.OnItemSelectedListener;

/**
 * A scroll wheel showing 7 items with the selected one in the middle between two dividers.
 * Dragging or flinging moves it; it always comes to rest on an item, and then reports that item.
 */
public class WheelView extends View {
    public enum DividerType {FILL, WRAP}

    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final float scaledDensity;

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    /** Position in items (fractional while moving). */
    private float position;
    private int currentItem;
    private float lastY;
    private boolean flinging;

    private float textSize;
    private int textColorOut = Color.parseColor("#a8a8a8");
    private int textColorCenter = Color.parseColor("#2a2a2a");
    private int dividerColor = Color.parseColor("#d5d5d5");
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private String label;
    private boolean centerLabel = true;
    private boolean cyclic;
    private boolean isOptions;
    private int textXOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = 18 * scaledDensity;
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        position = currentItem;
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        scroller.forceFinished(true);
        flinging = false;
        currentItem = item;
        position = item;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    public void setTextSize(float size) {
        if (size > 0) {
            textSize = size * scaledDensity;
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Whether the label shows beside the middle item only (else beside every item). */
    public void setCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    /** The item index of a position, wrapped when cyclic, else -1 outside the items. */
    private int indexOf(int pos) {
        int count = count();
        if (count == 0) return -1;
        if (cyclic) return ((pos % count) + count) % count;
        return pos >= 0 && pos < count ? pos : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float center = getHeight() / 2f;
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int pos = first; pos <= first + VISIBLE_ITEMS + 2; pos++) {
            int index = indexOf(pos);
            if (index < 0) continue;
            float y = center + (pos - position) * h;
            boolean middle = Math.abs(y - center) < h / 2;
            textPaint.setColor(middle ? textColorCenter : textColorOut);
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && (middle || !centerLabel)) text = text + label;
            canvas.drawText(text, getWidth() / 2f + textXOffset, y + baseline, textPaint);
        }
        dividerPaint.setColor(dividerColor);
        float left = 0, right = getWidth();
        if (dividerType == DividerType.WRAP) {
            float width = textPaint.measureText("0000") * 1.5f;
            left = (getWidth() - width) / 2;
            right = left + width;
        }
        canvas.drawLine(left, center - h / 2, right, center - h / 2, dividerPaint);
        canvas.drawLine(left, center + h / 2, right, center + h / 2, dividerPaint);
    }

    private float minPosition() {
        return cyclic ? -Float.MAX_VALUE / 4 : 0;
    }

    private float maxPosition() {
        return cyclic ? Float.MAX_VALUE / 4 : Math.max(0, count() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                position += (lastY - event.getY()) / itemHeight();
                position = Math.max(minPosition(), Math.min(maxPosition(), position));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > 500) {
                    float h = itemHeight();
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (int) (maxPosition() * h);
                    flinging = true;
                    scroller.fling(0, (int) (position * h), 0, (int) -velocity, 0, 0, min, max);
                    invalidate();
                } else {
                    snap();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) performClick();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void snap() {
        float h = itemHeight();
        int target = Math.round(position);
        scroller.startScroll(0, (int) (position * h), 0, (int) (target * h - position * h), 200);
        settleTo(target);
        invalidate();
    }

    private void settleTo(int target) {
        int index = indexOf(target);
        if (index < 0) return;
        boolean changed = index != currentItem;
        currentItem = index;
        if (changed && listener != null) listener.onItemSelected(index);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / itemHeight();
            invalidate();
        } else if (flinging) {
            flinging = false;
            snap();
        } else if (!cyclic || count() == 0 || velocityTracker != null) {
            return;
        } else if (position != currentItem && Math.abs(position - Math.round(position)) < 1e-3) {
            // Keep the cyclic position small once at rest.
            position = currentItem;
        }
    }
}
