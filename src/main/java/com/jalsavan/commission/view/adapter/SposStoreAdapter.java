/*
 * Shows stores as RecyclerView rows with each store's name and address. The adapter reads the list
 * reference the caller supplied on every count and bind, so the caller must notify after changing
 * it. All rows share one layout. A tap passes the row's layout position to the listener set with
 * setOnItemClickListener, if there is one.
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
import com.jalsavan.commission.entity.SposStore;

import java.util.List;

/**
 * @describe 门店管理
 */
public class SposStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored but not read by any of the code here.
     */
    private Context context;
    private List<SposStore> stores;
    private OnItemClickListener listener;

    public SposStoreAdapter(Context context, List<SposStore> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_manage_store, parent, false);
        return new StoreViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
        SposStore store = stores.get(position);
        // Both text views are set on every bind, so a recycled row never keeps another store's
        // name or address.
        storeViewHolder.nameView.setText(store.getStoeNm());
        storeViewHolder.addressView.setText(store.getStoeAdds());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class StoreViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, addressView;

        StoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            addressView = (TextView) itemView.findViewById(R.id.txt_addr);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A null listener means taps are ignored; it is read when the tap happens,
                        // not when the holder is created.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
