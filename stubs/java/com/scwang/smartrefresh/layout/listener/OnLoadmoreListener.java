/*
 * Replacement of SmartRefreshLayout 1.x's load-more listener, written from its
 * callers here (a parameter type only): onLoadmore(layout) is called when a pull up past the footer is released.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
