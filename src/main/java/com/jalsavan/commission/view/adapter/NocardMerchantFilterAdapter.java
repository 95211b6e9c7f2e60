/*
 * Shows the no-card merchant filter options as rows whose background and text color follow each
 * entry's isChoose flag. Taps are forwarded to an optional OnItemClickListener. A tap changes
 * nothing by itself. selectFilter keeps a single choice: it clears every flag, sets the one at the
 * given position, and redraws the whole list.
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
import com.jalsavan.commission.entity.NocardMerchantFliter;

import java.util.List;

/**
 * 无卡商户筛选适配器
 *
 */
public class NocardMerchantFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * The caller's list, held by reference, so the adapter and the caller share the same entries
     * and flags.
     */
    private List<NocardMerchantFliter> filters;

    public NocardMerchantFilterAdapter(Context context, List<NocardMerchantFliter> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_nocard_merchant_filter, viewGroup,false);
        holder = new NocardFilterViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NocardFilterViewHolder holder = (NocardFilterViewHolder) viewHolder;
        NocardMerchantFliter filter = filters.get(i);
        holder.nameView.setText(filter.getName());
        // Both branches set the background and the text color, so a reused holder never keeps the
        // other state's look. Chosen text is white, and unchosen text uses common_text_black.
        if (filter.isChoose()) {
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_nocard_merchant_filter_item_bg_checked);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_nocard_merchant_filter_item_bg_normal);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.common_text_black));
        }
    }

    private class NocardFilterViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        NocardFilterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setting it after the rows exist still
                    // takes effect.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Returns the adapter's own list. Changes made through it affect what is drawn after the next
     * notify.
     */
    public List<NocardMerchantFliter> getFilters() {
        return filters;
    }

    /**
     * For example, with three filters and position 1, entries 0 and 2 end unchosen and entry 1
     * ends chosen. An out-of-range position throws from get after all flags have already been
     * cleared.
     */
    public void selectFilter(int position) {
        for (NocardMerchantFliter filter : filters) {
            filter.setChoose(false);
        }
        NocardMerchantFliter filter = filters.get(position);
        filter.setChoose(true);
        // Rebinds every row, because up to two rows change state and their positions are not
        // tracked.
        notifyDataSetChanged();
    }
}
