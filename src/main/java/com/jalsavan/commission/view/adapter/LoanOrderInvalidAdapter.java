/*
 * Shows LoanOrder entries in a reduced row layout with no status or amounts: customer name,
 * product name, creation time and the commission rate. Row taps are forwarded to an optional
 * OnItemClickListener. onCreateViewHolder inflates the invalid-order layout for every position,
 * and onBindViewHolder fills the four cached TextViews from the order at that position.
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
import com.jalsavan.commission.entity.LoanOrder;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

public class LoanOrderInvalidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount calls size() on it directly, so it must be non-null when the
     * RecyclerView first queries the adapter.
     */
    private List<LoanOrder> orders;
    private OnItemClickListener itemClickListener;

    public LoanOrderInvalidAdapter(Context context, List<LoanOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the single default view type, so viewType in onCreateViewHolder carries no
        // information.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_order_invalid, parent, false);
        return new LoanOrderInvalidViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanOrderInvalidViewHolder viewHolder = (LoanOrderInvalidViewHolder) holder;
        LoanOrder order = orders.get(position);
        String realName = order.getRealName();
        // Blank names clear the field so that a recycled holder does not keep the previous row's
        // customer.
        if (!ValidateUtils.isBlank(realName)) {
            viewHolder.customerNameText.setText(realName);
        } else {
            viewHolder.customerNameText.setText("");
        }
        viewHolder.nameText.setText(order.getProductName());
        viewHolder.timeText.setText(order.getCreateTime());
        int proportionsType = order.getProportionsType();
        double proportions = order.getProportions();
        // Proportions type 0 appends % to the formatted value, and any other type prefixes it with
        // ¥. For example, 20 with type 1 becomes ¥ followed by NumberUtils.format(20, 2).
        if (proportionsType == 0) {
            viewHolder.perText.setText(NumberUtils.format(proportions, 2) + "%");
        } else {
            viewHolder.perText.setText("\u00A5" + NumberUtils.format(proportions, 2));
        }
    }

    private class LoanOrderInvalidViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView perText;
        private TextView timeText;
        private TextView customerNameText;

        LoanOrderInvalidViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            perText = (TextView) itemView.findViewById(R.id.txt_per);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            customerNameText = (TextView) itemView.findViewById(R.id.txt_customer_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up on each tap, so it may be set or replaced after
                    // rows are bound.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
