/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.jalsavan.commission.cusview.recyclerview;

import android.view.View;

/**
 * RecyclerView条目点击监听
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
