/*
 * Shows a list of NocardTradeLower summaries in RecyclerView rows of one layout, one row per list
 * element. Each row shows an order count, a trade amount, a commission prefixed with a plus sign,
 * and the settlement time. onCreateViewHolder inflates the row and caches its four text views in
 * the holder, and onBindViewHolder copies the record at the given position into them. Row clicks
 * are forwarded to the listener stored by setOnItemClickListener, if one is set.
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
import com.jalsavan.commission.entity.NocardTradeLower;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 非卡交易列表适配器
 */

public class NocardTradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and must be non-null, since getItemCount calls size on it without a check.
     */
    private List<NocardTradeLower> lowers;
    private OnItemClickListener itemClickListener;

    public NocardTradeLowerAdapter(Context context, List<NocardTradeLower> lowers) {
        this.context = context;
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_nocard_trade_lower, parent, false);
        return new NocardTradeLowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast is valid because onCreateViewHolder creates only NocardTradeLowerViewHolder
        // instances.
        NocardTradeLowerViewHolder holder = (NocardTradeLowerViewHolder) viewHolder;
        NocardTradeLower lower = lowers.get(position);

        // The count is joined to a unit suffix by string concatenation, so an order count of 3
        // shows as "3单".
        holder.orderCountText.setText(lower.getOrderCount() + "单");
        holder.moneyText.setText(NumberUtils.format(lower.getTradeAmount(), 2));
        // The plus sign is added here in front of whatever NumberUtils returns, so the sign is
        // shown even for a zero amount.
        holder.percentText.setText("+" + NumberUtils.format(lower.getCommissionMoney(), 2));
        // The settlement time goes to setText exactly as the entity returns it. No date formatting
        // happens in this adapter.
        holder.timeText.setText(lower.getSettlementTime());
    }

    private class NocardTradeLowerViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView orderCountText;
        private TextView moneyText;
        private TextView percentText;

        NocardTradeLowerViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            orderCountText = (TextView) itemView.findViewById(R.id.txt_num);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            percentText = (TextView) itemView.findViewById(R.id.txt_per);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The position is taken from the layout at click time, and the click is
                        // dropped when no listener is set.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
}
