/*
 * Replacement of SmartRefreshLayout 1.x's refresh state (obfuscated name b.b), written from its
 * callers here (None and PullDownToRefresh are switched on) and from what SmartRefreshLayout needs.
 */
package com.scwang.smartrefresh.layout.b;

public enum b {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
