/*
 * Draws four coloured strokes rotated in 90 degree steps around the view centre, each shaped by
 * one of four phases chosen by frame modulo 4. The phases are full lines, dots at the line ends,
 * dots at circleOffset, and lines running from the dot position to lineOffset. All geometry comes
 * from lineLength, which setLineLength maps into a 40 to 120 dp range. onSizeChanged and reset
 * both rebuild the derived radius, rotation, offset and frame through initDrawParams.
 */
package com.daltenor.mechat.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlackLoadingView extends View {

    private final int startPhase = 0;
    private final int endPhase = 1;
    /**
     * Converted with the context's display density when the instance is created: at density 2
     * these give 240 and 80 px.
     */
    private final int maxLength = dpToPx(getContext(), 120);
    private final int minLength = dpToPx(getContext(), 40);
    private final int maxDuration = 3000;
    private final int minDuration = 500;
    private int[] colors = {-1333867558, -1327060692, -1328152243, -1336231276};
    private int viewWidth;
    private int viewHeight;
    private int rotation;
    private float lineOffset;
    private float circleOffset;
    private int dotRadius;
    private int frame;
    private int duration = 500;
    /**
     * Starts at the minimum, so a view whose length is never set draws 40 dp lines.
     */
    private int lineLength = minLength;
    private List<Animator> animators = new ArrayList<>();
    private Paint paint;
    /**
     * Base angle in degrees; stroke i is drawn at this angle plus i * 90.
     */
    private final int defaultAngle = 60;
    private int animationState = 0;

    public SlackLoadingView(Context context) {
        this(context, null);
    }

    public SlackLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colors[0]);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public SlackLoadingView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All drawing state derives from lineLength: with lineLength 80 px the dot radius is 16 and
     * the stroke width 32, so lines and dots are equally thick. frame goes back to 0, the
     * full-line phase.
     */
    private void initDrawParams() {
        rotation = defaultAngle;
        lineOffset = lineLength;
        dotRadius = lineLength / 5;
        paint.setStrokeWidth(dotRadius * 2);
        frame = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The size is only known here, so the draw parameters are first built at this point,
        // before the first onDraw.
        this.initDrawParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int localFrameIndex = frame % 4;
        int i;
        switch (localFrameIndex) {
            case startPhase:
                for (i = 0; i < colors.length; i++) {
                    paint.setColor(colors[i]);
                    // Each line runs vertically from lineOffset above centre to lineLength below
                    // it, shifted left of centre by lineLength / 2.2, then rotated; right after
                    // initDrawParams lineOffset equals lineLength, so the line is 2 * lineLength
                    // long.
                    drawRotatedLine(canvas, viewWidth / 2 - lineLength / 2.2f, viewHeight / 2 - lineOffset, viewWidth / 2 - lineLength / 2.2f, viewHeight / 2 + lineLength,
                            paint, rotation + i * 90);
                }
                break;
            case 1:
                for (i = 0; i < colors.length; i++) {
                    paint.setColor(colors[i]);
                    // Dots sit where the phase 0 lines ended, lineLength below centre before
                    // rotation.
                    drawRotatedDot(canvas, viewWidth / 2 - lineLength / 2.2f, viewHeight / 2 + lineLength, paint, rotation + i * 90);
                }
                break;
            case 2:
                for (i = 0; i < colors.length; i++) {
                    paint.setColor(colors[i]);
                    // circleOffset starts at 0, which puts these dots at centre height until it
                    // changes.
                    drawRotatedDotOffset(canvas, viewWidth / 2 - lineLength / 2.2f, viewHeight / 2 + circleOffset, paint, rotation + i * 90);
                }
                break;
            case 3:
                for (i = 0; i < colors.length; i++) {
                    paint.setColor(colors[i]);
                    // Lines run from the dot position up to lineOffset below centre; while
                    // lineOffset equals lineLength both ends coincide and the round cap draws a
                    // single dot.
                    drawRotatedLineOffset(canvas, viewWidth / 2 - lineLength / 2.2f, viewHeight / 2 + lineLength, viewWidth / 2 - lineLength / 2.2f,
                            viewHeight / 2 + lineOffset, paint, rotation + i * 90);
                }
                break;
        }
    }

    private void drawRotatedLine(Canvas canvas, float startX, float startY, float stopX, float stopY, @NonNull Paint paint, int degrees) {
        // Rotating about the centre and then back by the same angle restores the canvas, so each
        // stroke's rotation does not add to the next one.
        canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        canvas.rotate(-degrees, viewWidth / 2, viewHeight / 2);
    }

    private void drawRotatedDot(Canvas canvas, float x, float y, @NonNull Paint paint, int degrees) {
        canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(x, y, dotRadius, paint);
        canvas.rotate(-degrees, viewWidth / 2, viewHeight / 2);
    }

    private void drawRotatedDotOffset(Canvas canvas, float x, float yOffset, @NonNull Paint paint, int degrees) {
        canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
        canvas.drawCircle(x, yOffset, dotRadius, paint);
        canvas.rotate(-degrees, viewWidth / 2, viewHeight / 2);
    }

    private void drawRotatedLineOffset(Canvas canvas, float startX, float startY, float stopX, float stopY, @NonNull Paint paint, int degrees) {
        canvas.rotate(degrees, viewWidth / 2, viewHeight / 2);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        canvas.rotate(-degrees, viewWidth / 2, viewHeight / 2);
    }

    /**
     * 设置线的长度
     */
    public void setLineLength(float ratio) {
        // ratio 0 gives minLength and 1 gives maxLength; at density 2, ratio 0.5 gives 0.5 * 160 +
        // 80 = 160 px, and ratios outside 0 to 1 are not clamped.
        this.lineLength = (int) (ratio * (maxLength - minLength)) + minLength;
        this.reset();
    }

    public void setDuration(float ratio) {
        // Same mapping for milliseconds: ratio 0.5 gives 0.5 * 2500 + 500 = 1750.
        this.duration = (int) (ratio * (maxDuration - minDuration)) + minDuration;
        this.reset();
    }

    /**
     * Cancels the listed animators only when animationState is 1. It then rebuilds the draw
     * parameters and requests a redraw, so a new length or duration shows at once.
     */
    public void reset() {
        if (animationState == 1) {
            animationState = 0;
            for (Animator animator : animators) {
                animator.cancel();
            }
        }
        initDrawParams();
        invalidate();
    }

    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1 dp at density 1.5 is 1.5 +
        // 0.5 = 2 px instead of 1.
        return (int) (dpValue * scale + 0.5f);
    }
}
