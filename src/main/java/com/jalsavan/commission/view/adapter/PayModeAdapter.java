/*
 * Shows the available PayMode entries as RecyclerView rows, each with a name and an icon chosen by
 * the entry's pay type. onCreateViewHolder inflates a row and caches its text and image views.
 * onBindViewHolder sets the name and, through a switch on getPayType, either a drawable background
 * or a transparent colour. The stored context is needed at bind time to resolve that colour. Row
 * clicks go to the listener last passed to setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.PayMode;

import java.util.List;

/**
 * 支付方式
 */

public class PayModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is used directly and must be non-null, since its size is read without a
     * check.
     */
    private List<PayMode> payModes;
    private OnItemClickListener itemClickListener;

    public PayModeAdapter(Context context, List<PayMode> payModes) {
        this.context = context;
        this.payModes = payModes;
    }

    @Override
    public int getItemCount() {
        return payModes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_pay_mode, parent, false);
        return new PayModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PayModeViewHolder holder = (PayModeViewHolder) viewHolder;
        PayMode payMode = payModes.get(position);
        holder.nameText.setText(payMode.getName());
        // Pay types 1 and 5 share the p_al drawable, and 2 and 6 share p_wx. For example, a pay
        // type of 6 falls through to the second group. Any other value sets a transparent colour,
        // replacing whatever background a recycled holder had, so no stale icon remains.
        switch (payMode.getPayType()) {
            case 1:
            case 5:
                holder.iconView.setBackgroundResource(R.drawable.p_al);
                break;
            case 2:
            case 6:
                holder.iconView.setBackgroundResource(R.drawable.p_wx);
                break;
            default:
                holder.iconView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                break;
        }
    }

    private class PayModeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView iconView;

        PayModeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_ic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The position is resolved when the row is clicked, and the click is
                        // dropped if no listener is set.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
