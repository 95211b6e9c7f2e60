/*
 * Replacement of the looping LinePageIndicator (LinePageIndicatorLoop), written from its callers here:
 * the pager's adapter repeats its pages, so the line count is set with setPageCount and the solid line
 * is the current page modulo that count.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class LinePageIndicatorLoop extends LinePageIndicator {

    private int pageCount;

    public LinePageIndicatorLoop(Context context) {
        super(context);
    }

    public LinePageIndicatorLoop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinePageIndicatorLoop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }

    @Override
    protected int getPageCount() {
        return pageCount;
    }

    @Override
    protected int getSelectedLine(int currentPage) {
        return pageCount == 0 ? 0 : currentPage % pageCount;
    }
}
