/*
 * Shows a list of balance transaction type filters, one row per entry in the list given to the
 * constructor, and marks each row as chosen or not from its isChoose flag. The adapter keeps the
 * caller's list itself, so flags changed on the entries returned by getFilters appear once the
 * caller calls a notify method. Row taps go, with the tapped position, to whatever
 * OnItemClickListener is set. A tap changes no flag here.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.BalanceInfoTypeFliter;

import java.util.List;

/**
 * 余额交易类型筛选适配器
 *
 */
public class BalanceInfoTypeFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * This is the caller's own list object, and both getItemCount and onBindViewHolder read it
     * live. Adding or removing entries must be followed by a notify call.
     */
    private List<BalanceInfoTypeFliter> filters;

    public BalanceInfoTypeFilterAdapter(Context context, List<BalanceInfoTypeFliter> filters) {
        this.context = context;
        this.filters = filters;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the default view type, so one layout and one holder class serve all
        // positions.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_balance_info_type_filter, viewGroup,false);
        holder = new FilterViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        BalanceInfoTypeFliter filter = filters.get(i);
        holder.nameView.setText(filter.getName());
        // The chosen state swaps the background drawable and shows the check image. The other
        // branch must hide the image again, because holders are reused across rows.
        if (filter.isChoose()) {
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_checked);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.shape_rect_balance_info_filter_bg_normal);
            holder.checkView.setVisibility(View.GONE);
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkView;

        FilterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            checkView = (ImageView) itemView.findViewById(R.id.img_check);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Until a listener is set, taps do nothing. The listener field is read at tap
                    // time, so a listener set later also applies to rows that already exist.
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

    public List<BalanceInfoTypeFliter> getFilters(){
        // Returns the same list the adapter draws from, not a copy.
        return filters;
    }
}
