/*
 * Displays terminal trading records in a RecyclerView, one row per TerminalTrade. Each row shows
 * the order count, the transaction total, the commission and the day label. Every row uses one
 * layout and one holder type. Clicks go to an optional OnItemClickListener with the row's layout
 * position.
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
import com.jalsavan.commission.entity.TerminalTrade;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 终端交易流水适配器
 */

public class TerminalTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Stored as passed in; the caller must notify the adapter after changing it.
     */
    private List<TerminalTrade> trades;
    private Context context;
    private OnItemClickListener itemClickListener;

    public TerminalTradeAdapter(Context c, List<TerminalTrade> ts) {
        context = c;
        trades = ts;
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal_trade, parent, false);
        RecyclerView.ViewHolder holder = new TradeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeViewHolder viewHolder = (TradeViewHolder) holder;
        TerminalTrade trade = trades.get(position);
        // A count of 12, for example, shows as "12单".
        viewHolder.numView.setText(trade.getTotalOrderCount() + "单");
        // The transaction total is formatted with two as the digit count and no prefix.
        viewHolder.moneyView.setText(NumberUtils.format(trade.getTotalTransaction(), 2));
        // The commission gets a "+" prefix and the same two-digit formatting.
        viewHolder.perView.setText("+" + NumberUtils.format(trade.getTotalCommission(), 2));
        // The day text comes straight from the record, so it appears in whatever form the record
        // holds it.
        viewHolder.timeView.setText(trade.getDayTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inner, not static, so the click handler can read itemClickListener when a click arrives.
     */
    private class TradeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView numView;
        private TextView moneyView;
        private TextView perView;

        TradeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            perView = (TextView) itemView.findViewById(R.id.txt_per);
            // The position is taken at click time, and the call is skipped while no listener is
            // set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
