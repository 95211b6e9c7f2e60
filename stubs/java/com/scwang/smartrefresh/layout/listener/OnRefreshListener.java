/*
 * Replacement of SmartRefreshLayout 1.x's refresh listener, written from its
 * callers here: onRefresh(layout) is called when a pull past the header's height is released.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
