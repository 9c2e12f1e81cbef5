package com.daltenor.mechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of the browser page (activity_seek_web#wv): it holds the page's scrolling view, the
 * WebView, as its child.
 */
public class FreshWebLayout extends FrameLayout {
    public FreshWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getScrollView() {
        return getChildAt(0);
    }
}
