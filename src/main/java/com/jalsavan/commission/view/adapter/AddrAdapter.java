/*
 * Shows a list of Addr entries in a RecyclerView, one row per entry with only its name, and passes
 * row taps to an optional listener. The caller's list is held by reference, and getItemCount and
 * onBindViewHolder read it directly, so any change to it must be followed by a notify call on this
 * adapter. onCreateViewHolder inflates a row and builds an AddrHolder, whose constructor wires the
 * click handler once. After that, onBindViewHolder only refreshes the name for whatever position
 * the row is reused at.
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
import com.jalsavan.commission.entity.Addr;

import java.util.List;

/**
 * 选择地址Adapter
 */
public class AddrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Addr> addrList;

    /**
     * Set through setOnItemClickListener; it may stay null, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AddrAdapter(Context context, List<Addr> addrList) {
        this.context = context;
        this.addrList = addrList;
    }

    @Override
    public int getItemCount() {
        return addrList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_choose_addr, parent, false);
        return new AddrHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddrHolder mgh = (AddrHolder) holder;
        Addr addr = addrList.get(position);

        mgh.nameText.setText(addr.getName());
    }

    private class AddrHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        AddrHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.txt_name);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at click time, so a recycled row reports the
                        // position it shows now, not the one it was created for.
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
