package com.jalsavan.commission.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Tips: ListView嵌套，展开全部高度. <br>
 * <p>
 * Usage:
 * <code>{@code
 * View view = LayoutInflater.from(this).inflate(R.layout.item_multi_list_header, null, false);
 *         mAdapter = new FirstListAdapter(this);
 *         mFirstListView.addHeaderView(view);
 *         mFirstListView.setFocusable(false);
 *         mFirstListView.setAdapter(mAdapter);
 *
 *         mSecondListView.setFocusable(false);
 *         mSecondListView.setAdapter(new SecondListAdapter(this));
 * }</code>
 */
public class NestedListView extends ListView {

    public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedListView(Context context) {
        super(context);
    }

    /**
     * 高度取 Integer.MAX_VALUE >> 2（MeasureSpec 可用的最大值），AT_MOST 模式下展开全部子项
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so 30 bits remain for the size. AT_MOST
        // with that size makes the list as tall as all its rows, so it never scrolls itself inside
        // a scrolling parent, and every row is built at once.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
