/*
 * Binds FposTradeLower records to RecyclerView rows with the same four fields and formatting as
 * TradeAdapter2: order count, trade amount, commission and settlement time. Row clicks are
 * forwarded with their position to an optional OnItemClickListener.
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
import com.jalsavan.commission.entity.FposTradeLower;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class TradeLowerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FposTradeLower> lowers;
    private OnItemClickListener itemClickListener;

    public TradeLowerAdapter2(Context context, List<FposTradeLower> lowers) {
        this.context = context;
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        // lowers must not be null; there is no guard.
        return this.lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single default view type, so every holder can be cast to TradeLowerViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_fpos_trade_lower, parent, false);
        RecyclerView.ViewHolder h = new TradeLowerViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeLowerViewHolder h = (TradeLowerViewHolder) holder;
        FposTradeLower item = lowers.get(position);
        // The count gets a fixed suffix, so 12 orders show as "12单".
        h.numView.setText(item.getOrderCount() + "单");
        h.moneyView.setText(NumberUtils.format(item.getTradeAmount(), 2));
        // The commission always gets a leading plus sign; like the trade amount it passes 2 to
        // NumberUtils.format.
        h.perView.setText("+" + NumberUtils.format(item.getCommissionMoney(), 2));
        // The settlement time string is shown as stored, without parsing.
        h.timeView.setText(item.getSettlementTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TradeLowerViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView numView;
        private TextView moneyView;
        private TextView perView;

        TradeLowerViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.txt_time);
            numView = (TextView) v.findViewById(R.id.txt_num);
            moneyView = (TextView) v.findViewById(R.id.txt_money);
            perView = (TextView) v.findViewById(R.id.txt_per);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Read at click time, so a listener set after the holders are created
                        // still receives clicks with the row's last laid-out position.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
