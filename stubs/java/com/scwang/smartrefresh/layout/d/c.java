// Stand-in for SmartRefreshLayout (not served here): the pull-to-refresh listener under the name
// some callers use (SmartRefreshLayout.a(c)).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;

public interface c {
    void onRefresh(j refreshLayout);
}
