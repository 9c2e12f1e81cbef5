/*
 * Draws a loading indicator as a custom View, despite the name: a white disc with a gray shadow
 * and a blue arc segment that travels along a smaller circle. The constructor sets up the paints
 * and path and starts a ValueAnimator that sweeps progress from 0 to 1 over 1500 ms and
 * invalidates on each frame. onDraw turns progress into the visible segment, centred using the
 * size stored by onSizeChanged. setLoadingVisible shows the view and restarts the animation, or
 * hides it and cancels the animation, and the end of the animation hides the view.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyLoadingDialog extends View {
    private int width;
    private int height;

    private Paint strokePaint;
    private Paint fillPaint;
    private Path path;
    private PathMeasure pathMeasure;

    private ValueAnimator animator;

    /*
     * 加载进度 0~1
     */
    private float progress;
    private int duration = 1500;

    public MyLoadingDialog(Context context) {
        this(context, null);
    }

    public MyLoadingDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLoadingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initPath();
        startAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Tips 跟着轮廓边走边消失，我们采用截取一段路径的方式
        canvas.translate(width / 2, height / 2);


        //绘制外部圆圈
        double radius = Math.min(height, width) * 0.9d / 2;
        // Outer disc radius is 0.9 × the smaller side / 2; a smaller side of 200 gives 90.
        RectF rectF0 = new RectF(-(int) radius, -(int) radius, (int) radius, (int) radius);
        Path path0 = new Path();
        path0.addArc(rectF0, 0, 359.9f);
        canvas.drawPath(path0, fillPaint);

        // The inner circle's radius is a fifth of the smaller side, using integer division, so 200
        // gives 40.
        radius = Math.min(height, width) / 5;
        RectF rectF = new RectF(-(int) radius, -(int) radius, (int) radius, (int) radius);
        //Tips 添加一段从225°开始的圆弧
        path.addArc(rectF, 225, 359.9f);
        //Tips 将Path与PathMeasure关联起来
        pathMeasure.setPath(path, false);
        Path dst = new Path();

        // The segment's head moves with progress along the path and its tail trails by (0.5 −
        // |progress − 0.5|) × 200. The segment therefore grows to 100 at progress 0.5 and shrinks
        // to 0 at either end; at 0.25 it is 50 long.
        float stop = pathMeasure.getLength() * progress;
        float start = (float) (stop - ((0.5 - Math.abs(progress - 0.5)) * 200));
        //截取一段路径，这个过程有时候可以看成是橡皮擦
        pathMeasure.getSegment(start, stop, dst, true);
        canvas.drawPath(dst, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    private void initPaints() {
        fillPaint = new Paint();
        // Drawing on a software layer lets setShadowLayer draw the disc's shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint);
        fillPaint.setShadowLayer(6.0f, 1.0f, 1.0f, Color.GRAY);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        setLayerType(LAYER_TYPE_SOFTWARE, strokePaint);
        strokePaint.setColor(Color.rgb(28, 153, 224));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
    }

    private void initPath() {
        path = new Path();
        pathMeasure = new PathMeasure();
    }

    private void startAnimator() {
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // A repeat count of 5 gives six runs, 9 s in all, after which onAnimationEnd hides the
        // view.
        animator.setRepeatCount(5);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setLoadingVisible(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Passing VISIBLE restarts progress from 0; INVISIBLE and GONE both stop the animation.
     */
    public void setLoadingVisible(int visible) {
        this.setVisibility(visible);
        if (visible == View.VISIBLE) {
            animator.start();
        } else {
            animator.cancel();
        }
    }
}
