/*
 * Collapsible header for pull-to-refresh. It inflates msg_head_view into itself at zero height and
 * records the content's natural height once, at construction. Callers grow or shrink the shown
 * part through setVisibleHeight, which only rewrites the inner view's layout height, and compare
 * it with getHeadHeight. Bottom gravity keeps the content pinned to the lower edge while it is
 * partly shown.
 */
package com.daltenor.mechat.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daltenor.mechat.R;

public class MsgHeadView extends LinearLayout {

    private static final String TAG = MsgHeadView.class.getSimpleName();

    private LinearLayout headView;

    private int headHeight;

    public MsgHeadView(Context context) {
        this(context,null);
    }

    public MsgHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MsgHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

        headView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view,null);
        LayoutParams layoutParams= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        setLayoutParams(layoutParams);
        setPadding(0,0,0,0);
        LayoutParams headViewLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Zero height hides the content until setVisibleHeight is called.
        addView(headView,headViewLayoutParams);
        setGravity(Gravity.BOTTOM);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so this yields the content's natural height; it is measured
        // only here and does not follow later layout changes.
        headView.measure(heightSpec, widthSpec);
        headHeight = headView.getMeasuredHeight();
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public void setVisibleHeight(int height) {
        // Negative heights would be read as MATCH_PARENT (-1) or WRAP_CONTENT (-2), so any value
        // below zero collapses to 0.
        if (height < 0 ) height = 0;
        LayoutParams lp = (LayoutParams) headView
                .getLayoutParams();
        lp.height = height;
        headView.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) headView
                .getLayoutParams();
        // Returns the height last set rather than a measured one; it starts at 0.
        return lp.height;
    }
}
