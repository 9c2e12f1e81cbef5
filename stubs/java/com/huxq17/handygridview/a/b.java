// Stand-in for HandyGridView (not served here): told when a grid item is picked up for dragging
// (a) and when it is let go (b).
package com.huxq17.handygridview.a;

import android.view.View;

public interface b {
    void a(View view, int position);

    void b(View view, int position);
}
