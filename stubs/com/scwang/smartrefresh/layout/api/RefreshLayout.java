// Stand-in for SmartRefreshLayout's RefreshLayout: the layout as its listeners and headers see it.
package com.scwang.smartrefresh.layout.api;

/**
 * No methods here, unlike the library's interface, which declares finishRefresh, setEnableRefresh
 * and the other layout calls; a listener must cast to SmartRefreshLayout to use them.
 */
public interface RefreshLayout {
}
