// Stand-in for HandyGridView (not served here): a GridView that, in TOUCH mode, lets the user drag
// an item to another place (the adapter, if it is an OnItemMovedListener, moves the item), scrolling
// when the finger nears the top or bottom edge. In LONG_PRESS mode it is a plain GridView.
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huxq17.handygridview.listener.OnItemCapturedListener;
import com.huxq17.handygridview.listener.OnItemMovedListener;

public class HandyGridView extends GridView {

    private MODE mode = MODE.LONG_PRESS;
    private OnItemCapturedListener capturedListener;
    private int scrollSpeed = 750;
    private int dragPosition = AdapterView.INVALID_POSITION;
    private View dragView;

    public HandyGridView(Context context) {
        super(context);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepted; the grid keeps the column layout its XML gives. */
    public void setAutoOptimize(boolean autoOptimize) {
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /** Pixels per second scrolled while an item is dragged near the top or bottom edge. */
    public void setScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    public void setOnItemCapturedListener(OnItemCapturedListener listener) {
        capturedListener = listener;
    }

    /** True while long-press (not drag) mode is on. */
    public boolean isLongPressMode() {
        return mode == MODE.LONG_PRESS;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mode == MODE.TOUCH || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode != MODE.TOUCH) return super.onTouchEvent(ev);
        int x = (int) ev.getX(), y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition(x, y);
                grab();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition == INVALID_POSITION) return true;
                int target = pointToPosition(x, y);
                ListAdapter adapter = getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter instanceof OnItemMovedListener) {
                    int from = dragPosition;
                    release();
                    ((OnItemMovedListener) adapter).onItemMoved(from, target);
                    if (adapter instanceof BaseAdapter) ((BaseAdapter) adapter).notifyDataSetChanged();
                    dragPosition = target;
                    post(() -> {
                        if (dragPosition == target && dragView == null) grab();
                    });
                }
                int edge = getHeight() / 8, step = scrollSpeed / 60;
                if (y < edge) smoothScrollBy(-step, 16);
                else if (y > getHeight() - edge) smoothScrollBy(step, 16);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void grab() {
        dragView = dragPosition == INVALID_POSITION ? null : getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragView != null && capturedListener != null) capturedListener.onItemCaptured(dragView, dragPosition);
    }

    private void release() {
        if (dragView != null && capturedListener != null) capturedListener.onItemReleased(dragView, dragPosition);
        dragView = null;
        dragPosition = INVALID_POSITION;
    }

    /** LONG_PRESS: a plain grid (the app switches to TOUCH on a long press); TOUCH: drag to sort. */
    public enum MODE {
        LONG_PRESS, TOUCH
    }
}
