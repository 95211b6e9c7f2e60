/*
 * Replacement of flowlayout-lib's TagAdapter, written from its callers here: it holds the tags' items,
 * makes each tag's view (getView) and keeps which positions are selected (setSelectedList); the
 * TagFlowLayout it is set on shows the selected tags checked.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private Runnable onSelectionChanged;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        selected.clear();
        for (int position : positions) {
            selected.add(position);
        }
        if (onSelectionChanged != null) {
            onSelectionChanged.run();
        }
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    boolean isSelected(int position) {
        return selected.contains(position);
    }

    void setOnSelectionChanged(Runnable onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }
}
