package com.daltenor.mechat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The chat font-size slider: a line with 4 stops (0 smallest to 3 largest), each labelled with an
 * "A" of growing size. Touching or dragging moves the thumb to the nearest stop.
 */
public class TextRatingBar extends View {
    private static final int STOPS = 4;

    public interface RatingListener {
        void onRating(int rating);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int rating = 1;
    private RatingListener listener;

    public TextRatingBar(Context context) {
        this(context, null);
    }

    public TextRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, density, Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(STOPS - 1, rating));
        invalidate();
    }

    public int getRating() {
        return rating;
    }

    public void setOnRatingListener(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (80 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float stopX(int i) {
        float margin = 30 * density;
        return margin + (getWidth() - 2 * margin) * i / (STOPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float lineY = getHeight() * 0.65f;
        canvas.drawLine(stopX(0), lineY, stopX(STOPS - 1), lineY, linePaint);
        for (int i = 0; i < STOPS; i++) {
            float x = stopX(i);
            canvas.drawLine(x, lineY - 5 * density, x, lineY + 5 * density, linePaint);
            textPaint.setTextSize((12 + 4 * i) * density);
            canvas.drawText("A", x, lineY - 14 * density, textPaint);
        }
        canvas.drawCircle(stopX(rating), lineY, 10 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < STOPS; i++) {
            if (Math.abs(event.getX() - stopX(i)) < Math.abs(event.getX() - stopX(nearest))) nearest = i;
        }
        if (nearest != rating) {
            rating = nearest;
            invalidate();
            if (listener != null) listener.onRating(rating);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
