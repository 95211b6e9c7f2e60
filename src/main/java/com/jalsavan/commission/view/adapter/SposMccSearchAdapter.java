/*
 * Shows MCC search results as plain text rows that contain only each entry's name. The adapter
 * reads the result list the caller supplied on every count and bind, so the caller must notify
 * after replacing its contents. There is a single view type and layout. A tap passes the row's
 * layout position to the listener, and the caller maps it back into the same list.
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
import com.jalsavan.commission.entity.SposMccSearch;

import java.util.List;

/**
 * @describe MCC搜索
 */
public class SposMccSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored but not read by any of the code here.
     */
    private Context context;
    private List<SposMccSearch> searches;
    private OnItemClickListener listener;

    public SposMccSearchAdapter(Context context, List<SposMccSearch> searches) {
        this.context = context;
        this.searches = searches;
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_entry_mcc_search, parent, false);
        return new MccSearchViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MccSearchViewHolder searchViewHolder = (MccSearchViewHolder) holder;
        SposMccSearch search = searches.get(position);
        // Only the name is bound, so this layout has a single text view to update.
        searchViewHolder.nameView.setText(search.getName());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class MccSearchViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        MccSearchViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is looked up when the tap happens, so it stays correct
                        // after rows have moved.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
