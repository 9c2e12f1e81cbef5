// Stand-in for SmartRefreshLayout (not served here): the refresh-layout type handed to
// OnRefreshListener; SmartRefreshLayout is one.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
