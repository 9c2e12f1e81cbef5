// Stand-in for HandyGridView (not served here): an adapter that implements this moves its item
// when HandyGridView drags it from one place to another; the grid then redraws.
package com.huxq17.handygridview.listener;

public interface OnItemMovedListener {
    void onItemMoved(int from, int to);
}
