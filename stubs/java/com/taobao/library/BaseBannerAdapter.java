/*
 * Replacement of VerticalBannerView's BaseBannerAdapter, written from its callers here: it holds the
 * items, makes an item view (getView) and fills it (setItem); setData swaps the items and refreshes
 * the banner it is set on.
 */
package com.taobao.library;

import android.view.View;

import java.util.List;

public abstract class BaseBannerAdapter<T> {

    private List<T> data;
    private Runnable onDataChanged;

    public BaseBannerAdapter(List<T> data) {
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);

    int getCount() {
        return data == null ? 0 : data.size();
    }

    void bind(View view, int position) {
        setItem(view, data.get(position));
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
