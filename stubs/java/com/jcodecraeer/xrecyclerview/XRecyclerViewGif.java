/*
 * Replacement of XRecyclerView's gif-header list (XRecyclerViewGif), written from its callers here.
 * A RecyclerView that wraps the caller's adapter: position 0 is the pull-to-refresh header, then the
 * header views added with addHeaderView, then the caller's items, then the load-more footer. A pull
 * down at the top past the header's height calls onRefresh(); coming to rest with the last row shown
 * calls onLoadMore().
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerViewGif extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private final List<View> headerViews = new ArrayList<>();
    private StatusView refreshHeader;
    private StatusView footer;
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;
    private final AdapterDataObserver innerObserver = new InnerObserver();
    private LoadingListener loadingListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;

    public XRecyclerViewGif(Context context) {
        this(context, null);
    }

    public XRecyclerViewGif(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerViewGif(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new StatusView(context, true);
        refreshHeader.setHeight(0);
        footer = new StatusView(context, false);
        footer.setHeight(0);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Shown after the refresh header, before the items.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setHeight(0);
        refreshHeader.setText("下拉刷新");
        refreshHeader.progress.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        showFooter();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        showFooter();
    }

    public void setFootViewTextColor(int color) {
        footer.text.setTextColor(color);
    }

    private void showFooter() {
        if (noMore) {
            footer.setText("没有更多了");
            footer.progress.setVisibility(GONE);
            footer.setHeight(footer.fullHeight);
        } else if (loadingMore) {
            footer.setText("正在加载...");
            footer.progress.setVisibility(VISIBLE);
            footer.setHeight(footer.fullHeight);
        } else {
            footer.setHeight(0);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(innerObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(innerObserver);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            // Headers and the footer take a whole row.
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && !wrapAdapter.isItem(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * The refresh header is laid out only while the list shows its first position.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (loadingListener != null && !refreshing && isOnTop()) {
                    // The header opens by half of the finger's move here, while XRecyclerView's
                    // own pull divides the move by three.
                    int height = Math.max(0, refreshHeader.getHeightNow() + (int) (dy / 2));
                    if (height > 0 || refreshHeader.getHeightNow() > 0) {
                        refreshHeader.setHeight(height);
                        refreshHeader.setText(height >= refreshHeader.fullHeight ? "释放立即刷新" : "下拉刷新");
                        if (height > 0) {
                            return true;
                        }
                    }
                }
                break;
            }
            default:
                lastY = -1;
                if (loadingListener != null && !refreshing && refreshHeader.getHeightNow() > 0) {
                    if (refreshHeader.getHeightNow() >= refreshHeader.fullHeight && !loadingMore) {
                        refreshing = true;
                        refreshHeader.setHeight(refreshHeader.fullHeight);
                        refreshHeader.setText("正在刷新...");
                        refreshHeader.progress.setVisibility(VISIBLE);
                        loadingListener.onRefresh();
                    } else {
                        // Here the header drops to zero height at once, as it also does in
                        // refreshComplete, while XRecyclerView's arrow header animates back to its
                        // rest height.
                        refreshHeader.setHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || refreshing || loadingMore || noMore
                || wrapAdapter == null || innerAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // In this stub only a LinearLayoutManager, or a GridLayoutManager since it extends that
        // class, can start a load more, while XRecyclerView also reads the last visible positions
        // of a StaggeredGridLayoutManager.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
            loadingMore = true;
            showFooter();
            loadingListener.onLoadMore();
        }
    }

    private int offset() {
        return 1 + headerViews.size();
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        boolean isItem(int position) {
            return position >= offset() && position < offset() + innerAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isItem(position)) {
                return innerAdapter.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isItem(position) ? innerAdapter.getItemId(position - offset()) : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footer);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
                return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isItem(position)) {
                innerAdapter.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isItem(position)) {
                innerAdapter.onBindViewHolder(holder, position - offset(), payloads);
            }
        }
    }

    private class InnerObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + offset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                wrapAdapter.notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i);
            }
        }
    }

    /**
     * The refresh header (its height follows the pull) and the load-more footer: a spinner and a line of text.
     */
    private static class StatusView extends LinearLayout {
        final ProgressBar progress;
        final TextView text;
        final int fullHeight;

        StatusView(Context context, boolean header) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            fullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(header ? GONE : VISIBLE);
            addView(progress);
            text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setPadding(fullHeight / 5, 0, 0, 0);
            text.setText(header ? "下拉刷新" : "");
            addView(text);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void setText(String value) {
            text.setText(value);
        }

        int getHeightNow() {
            return getLayoutParams().height;
        }

        void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
