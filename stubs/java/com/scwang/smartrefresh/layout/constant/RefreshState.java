/*
 * Replacement of SmartRefreshLayout 1.x's refresh state, written from its
 * callers here (None and PullDownToRefresh are switched on) and from what SmartRefreshLayout needs.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
