/*
 * Sets up a SmartRefreshLayout with a GIF refresh header and a classic footer, and exposes its
 * listener and finish calls under other names. Load-more starts off and is switched on only when a
 * load-more listener is set.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zf.smart.GifRefreshHeader;

/**
 * 带Gif头部的刷新控件。
 * <p>
 * Usage:
 * <pre>
 * {@code
 *          GifRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
 *          refreshLayout.setRefreshListener(refreshListener);
 *          refreshLayout.setLoadMoreListener(loadMoreListener);
 *
 *          //刷新或加载完成后调用
 *          refreshLayout.finishRefreshing();
 *          refreshLayout.finishLoadingMore();
 * }
 * </pre>
 */
public class GifRefreshLayout extends SmartRefreshLayout {
    public GifRefreshLayout(Context cxt) {
        super(cxt);
        initLayout(cxt);
    }

    public GifRefreshLayout(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        initLayout(cxt);
    }

    public GifRefreshLayout(Context cxt, AttributeSet attrs, int defStyleAttr) {
        super(cxt, attrs, defStyleAttr);
        initLayout(cxt);
    }

    //设置底部、头部及默认参数
    private void initLayout(Context cxt) {
        // Every constructor calls this, so each instance gets a 500 ms rebound, a drag rate of 0.4
        // and no overscroll bounce.
        setRefreshFooter(new ClassicsFooter(cxt));
        setRefreshHeader(new GifRefreshHeader(cxt));
        setReboundDuration(500);
        setDragRate(0.4F);
        setEnableOverScrollBounce(false);
        setEnableLoadmore(false);
    }

    //刷新回调
    public void setRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    //加载更多回调
    public void setLoadMoreListener(OnLoadmoreListener listener) {
        // Setting a listener turns load-more back on after initLayout or disableLoadMore switched
        // it off.
        setEnableLoadmore(true);
        setOnLoadmoreListener(listener);
    }

    /**
     * 完成刷新
     */
    public void finishRefreshing() {
        // Ends the refresh state that the refresh listener started.
        finishRefresh();
    }

    //完成加载更多事件
    public void finishLoadingMore() {
        finishLoadmore();
    }

    //禁用加载更多
    public void disableLoadMore() {
        setEnableLoadmore(false);
    }
}
