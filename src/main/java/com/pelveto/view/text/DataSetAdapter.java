package com.pelveto.view.text;

import java.util.List;

/**
 * Data of a VerticalRollingTextView: a list of items and the text shown for each.
 */
public abstract class DataSetAdapter<T> {
    private List<T> data;
    VerticalRollingTextView view;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * The text shown for the item.
     */
    protected abstract CharSequence text(T item);

    /**
     * Replaces the data and redraws the view.
     */
    public void setData(List<T> data) {
        this.data = data;
        if (view != null) {
            view.onDataChanged();
        }
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    CharSequence getText(int position) {
        return text(data.get(position));
    }
}
