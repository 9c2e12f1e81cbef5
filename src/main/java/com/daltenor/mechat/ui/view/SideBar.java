/*
 * Vertical index bar that draws A to Z and # in equal slices of the view's height and turns a
 * finger position into one of those letters. While a finger is down, it shows a blue rounded
 * background and highlights the touched letter. It also writes that letter into an optional
 * TextView and reports each change of letter to OnTouchingLetterChangedListener. Lifting or
 * cancelling clears the selection, the background and the TextView.
 */
package com.daltenor.mechat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltenor.mechat.R;

/**
 * 快速索引字母Bar
 */

public class SideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener listener;
    // 26个字母和#
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * -1 means no letter is selected; it is reset on UP or CANCEL so the next press reports its
     * first letter even if it matches the last one.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context) {
        super(context);
    }

    /**
     * 为SideBar设置显示字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // 获取每一个字母的高度
        int singleHeight = height / letters.length;
        // singleHeight uses integer division: a 540 px tall view gives 20 px per letter, and any
        // remainder is left blank at the bottom.
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            // 设置字体
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // 设置抗锯齿
            paint.setAntiAlias(true);
            // 设置字体大小
            paint.setTextSize(30);
            // 如果这个索引是选中的索引，则更改颜色
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // 计算每个字母x坐标
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Text is drawn from its baseline, so each letter sits on the bottom of its slice:
            // with 20 px slices letter 0 is drawn at y 20 and letter 26 at y 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset after each letter so the highlight colour and fake bold of the selected letter
            // do not carry over; the base settings are applied again at the top of the loop.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps y onto a slice: y 250 in a 540 px view gives 250 / 540 * 27 = 12.5, truncated to
        // 12, which is M. A touch just above the top, for example y -10, truncates to 0 and
        // selects A, while y at or past the bottom gives 27 or more and fails the range check
        // below.
        final int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            // Every action except UP and CANCEL, including DOWN and MOVE, is handled as a press
            // by the default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackground(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.shape_round_blue);
                // Only a change of slice fires the listener, updates the TextView and redraws, so
                // MOVE events within one letter just reapply the background.
                if (oldIndex != index) {
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[index]);
                        }
                        if (textView != null) {
                            textView.setText(letters[index]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view;
        // super is never called, so onTouchEvent and touch listeners never see these events.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
