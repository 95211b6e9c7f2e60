/*
 * Replacement of ViewPagerIndicator's LinePageIndicator, written from its callers here: a row of short
 * lines, one per page of the ViewPager given to setViewPager, the current page's line drawn solid.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LinePageIndicator extends View {

    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x88FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;
    private ViewPager viewPager;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The library reads line width, gap, stroke width, colors and centering from XML
        // attributes; this stub ignores attrs and always uses 12, 4 and 2 dp with fixed colors.
        lineWidth = dp(12);
        gapWidth = dp(4);
        strokeWidth = dp(2);
        paint.setStrokeWidth(strokeWidth);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter; this stub accepts
     * such a pager and draws no lines until getPageCount finds an adapter.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    /**
     * Number of lines drawn.
     */
    protected int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Index of the solid line.
     */
    protected int getSelectedLine(int currentPage) {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float width = count * lineWidth + Math.max(0, count - 1) * gapWidth + getPaddingLeft() + getPaddingRight();
        float height = strokeWidth + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int selected = getSelectedLine(currentPage);
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            paint.setColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawLine(start, y, start + lineWidth, y, paint);
        }
    }
}
