// Stand-in for SmartRefreshLayout (not served here): a pull-to-refresh layout. The children given
// in XML are moved into a support SwipeRefreshLayout, which does the pulling; finishRefresh() ends
// the refresh.
// (It does not extend SwipeRefreshLayout itself: its zero-argument setOnRefreshListener would make
// Kotlin lambdas given to this class's setOnRefreshListener ambiguous.)
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipe;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content;
        if (getChildCount() == 1) {
            content = getChildAt(0);
            removeViewAt(0);
        } else {
            FrameLayout box = new FrameLayout(getContext());
            while (getChildCount() > 0) {
                View child = getChildAt(0);
                removeViewAt(0);
                box.addView(child);
            }
            content = box;
        }
        swipe.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        swipe.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    /** Ends the running refresh (hides the spinner). */
    public void finishRefresh() {
        swipe.setRefreshing(false);
    }
}
