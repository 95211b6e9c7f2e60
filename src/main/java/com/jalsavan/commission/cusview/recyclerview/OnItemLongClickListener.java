/*
 * Callback for a long press on a list item, given its view and position.
 */
package com.jalsavan.commission.cusview.recyclerview;

import android.view.View;

/**
 * RecyclerView条目长按监听
 */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
