/*
 * Reports each scroll position change of a ScrollView to one optional listener, after the
 * superclass has handled the change.
 */
package com.jalsavan.commission.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * tip：ScrollView滑动的监听类.<br>
 * 滑动位置变化时回调OnScrollListener，实现在其他类中监听滑动处理事件.<br>
 * <pre>
 *     {@code
 * scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
@Override public void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

 }
 });
 }
 * </pre>
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            // x and y are the new horizontal and vertical offsets; oldx and oldy are the previous
            // ones.
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
