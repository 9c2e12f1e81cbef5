// Stand-in for SmartRefreshLayout (not served here): the refresh-layout type under the name the
// callers of d.c use; SmartRefreshLayout is one.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
