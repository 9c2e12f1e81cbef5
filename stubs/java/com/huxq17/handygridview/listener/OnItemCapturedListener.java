// Stand-in for HandyGridView (not served here): told when a grid item is picked up for dragging
// (onItemCaptured) and when it is let go (onItemReleased).
package com.huxq17.handygridview.listener;

import android.view.View;

public interface OnItemCapturedListener {
    void onItemCaptured(View view, int position);

    void onItemReleased(View view, int position);
}
