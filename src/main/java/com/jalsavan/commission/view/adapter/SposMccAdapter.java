/*
 * Shows MCC entries as a single-choice list, with the chosen entry's text drawn in theme blue and
 * all other entries in black. The choice is held in each SposMcc's choose flag and not in the
 * adapter, so the caller's list carries the selection state. selectItem clears every flag, sets
 * the one at the given index and redraws all rows. A tap only reports the position to the
 * listener, so the caller decides whether to call selectItem.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.SposMcc;

import java.util.List;

/**
 * @describe MCC
 */
public class SposMccAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Needed by ContextCompat.getColor to look up the two text colors.
     */
    private Context context;
    private List<SposMcc> mccs;
    private OnItemClickListener listener;

    public SposMccAdapter(Context context, List<SposMcc> mccs) {
        this.context = context;
        this.mccs = mccs;
    }

    @Override
    public int getItemCount() {
        return mccs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_entry_mcc, parent, false);
        return new MccViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MccViewHolder mccViewHolder = (MccViewHolder) holder;
        SposMcc mcc = mccs.get(position);
        mccViewHolder.nameView.setText(mcc.getName());
        // Both branches set a color because a recycled row may still have the blue color from an
        // earlier chosen entry.
        if (mcc.isChoose()) {
            mccViewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        } else {
            mccViewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.common_text_black));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all flags before setting one, so at most one entry is marked. For example, with 5
     * entries and pos 2, only entry 2 ends up blue. A pos outside 0..size-1 makes mccs.get throw
     * IndexOutOfBoundsException after the other flags have already been cleared.
     */
    public void selectItem(int pos) {
        for (int i = 0; i < mccs.size(); i++) {
            mccs.get(i).setChoose(false);
        }
        mccs.get(pos).setChoose(true);
        // A full refresh is used because both the old choice and the new one have to be redrawn.
        notifyDataSetChanged();
    }

    private class MccViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        MccViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
