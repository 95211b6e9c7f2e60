package com.pelveto.view.text;

import java.util.List;

/**
 * Data of a VerticalRollingTextView: a list of items and the text shown for each.
 */
public abstract class b<T> {
    private List<T> data;
    VerticalRollingTextView view;

    public b(List<T> data) {
        this.data = data;
    }

    /**
     * The text shown for the item.
     */
    protected abstract CharSequence a(T item);

    /**
     * Replaces the data and redraws the view.
     */
    public void a(List<T> data) {
        this.data = data;
        if (view != null) {
            view.onDataChanged();
        }
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    CharSequence getText(int position) {
        return a(data.get(position));
    }
}
