/*
 * Replacement of SmartRefreshLayout 1.x's ClassicsFooter, written from its callers here (only the
 * constructor is called): a line of text and a spinner under the content that tell the load-more state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends LinearLayout {

    private final ProgressBar progress;
    private final TextView text;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics()));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setText("上拉加载更多");
        addView(text);
    }

    /**
     * Called by SmartRefreshLayout when its state changes.
     */
    public void onStateChanged(RefreshState state) {
        progress.setVisibility(state == RefreshState.Loading ? VISIBLE : GONE);
        if (state == RefreshState.ReleaseToLoad) {
            text.setText("释放立即加载");
        } else if (state == RefreshState.Loading) {
            text.setText("正在加载...");
        } else {
            text.setText("上拉加载更多");
        }
    }
}
