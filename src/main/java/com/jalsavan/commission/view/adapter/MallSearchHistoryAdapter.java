/*
 * Lists saved search keywords, one text row each, and reports taps and long presses with the row
 * position to two optional listeners set through the setters. The list is stored as given and must
 * not be null, since getItemCount reads its size directly. Duplicate keywords in the list show up
 * as separate rows.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;

import java.util.List;

public class MallSearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shown in list order; changes to the list only appear after a notify call on this adapter.
     */
    private List<String> histories;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    public MallSearchHistoryAdapter(Context context, List<String> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_search_histroy, parent, false);
        return new MallSearchHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallSearchHistoryViewHolder viewHolder = (MallSearchHistoryViewHolder)holder;
        String history = histories.get(position);

        // Each row shows the keyword text exactly as stored.
        viewHolder.keywordText.setText(history);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    private class MallSearchHistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView keywordText;

        MallSearchHistoryViewHolder(View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.txt_name);

            // Passes the tapped view and its current layout position to the listener; with no
            // listener set, the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, getLayoutPosition());
                        return true;
                    }
                    // With no long-press listener the press is left unconsumed, so a normal click
                    // still fires when the finger lifts.
                    return false;
                }
            });
        }
    }
}
