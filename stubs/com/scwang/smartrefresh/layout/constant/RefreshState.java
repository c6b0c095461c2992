// Stand-in for SmartRefreshLayout's RefreshState: the states a header is told about.
package com.scwang.smartrefresh.layout.constant;

/**
 * Fewer states than the library's enum, which also has ones such as RefreshFinish and LoadFinish.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, PullUpToLoad, ReleaseToLoad, Loading
}
