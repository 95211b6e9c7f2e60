package com.jalsavan.commission.cusview;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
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
    /**
     * All three constructors call initLayout, so instances from XML and from code get the same
     * footer, header and defaults.
     */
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
        // The footer is set first, then the header, then the numeric and boolean defaults, each
        // through the base SmartRefreshLayout.
        a(new ClassicsFooter(cxt));
        a(new GifRefreshHeader(cxt));
        f(500);
        d(0.4F);
        h(false);
        a(false);
    }

    //刷新回调
    public void setRefreshListener(d listener) {
        a(listener);
    }

    //加载更多回调
    public void setLoadMoreListener(com.scwang.smartrefresh.layout.d.b listener) {
        // disableLoadMore passes false to the same boolean overload used here with true.
        a(true);
        a(listener);
    }

    /**
     * 完成刷新
     */
    public void finishRefreshing() {
        q();
    }

    //完成加载更多事件
    public void finishLoadingMore() {
        r();
    }

    //禁用加载更多
    public void disableLoadMore() {
        a(false);
    }
}
