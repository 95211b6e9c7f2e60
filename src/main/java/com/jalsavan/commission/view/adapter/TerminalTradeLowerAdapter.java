/*
 * Binds subordinate terminal trade records into RecyclerView rows, each filled with an order
 * count, a transaction sum, a commission and a day string. Every row shares one layout and one
 * holder class. A row click passes its layout position to the listener supplied through
 * setOnItemClickListener, if one is set.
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
import com.jalsavan.commission.entity.TerminalTradeLower;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 终端下级交易流水适配器
 */

public class TerminalTradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Read live on each count and bind; changes made by the caller need an adapter notification.
     */
    private List<TerminalTradeLower> lowers;
    private Context context;
    private OnItemClickListener itemClickListener;

    public TerminalTradeLowerAdapter(Context c, List<TerminalTradeLower> ls) {
        context = c;
        lowers = ls;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default type, 0, is returned for every row, matching the single holder created
        // below.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal_trade_lower, parent, false);
        RecyclerView.ViewHolder holder = new TradeLowerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder creating nothing but TradeLowerViewHolder.
        TradeLowerViewHolder viewHolder = (TradeLowerViewHolder) holder;
        TerminalTradeLower lower = lowers.get(position);
        // The order count is followed by "单", so 3 shows as "3单".
        viewHolder.numView.setText(lower.getTotalOrderCount() + "单");
        viewHolder.moneyView.setText(NumberUtils.format(lower.getTotalTransaction(), 2));
        // The commission is shown with a leading "+" after two-digit formatting. The transaction
        // line above uses the same formatting without a sign.
        viewHolder.perView.setText("+" + NumberUtils.format(lower.getTotalCommission(), 2));
        // The day label is shown exactly as the record supplies it.
        viewHolder.timeView.setText(lower.getDayTime());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-static so the click handler can read the adapter's listener field.
     */
    private class TradeLowerViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView numView;
        private TextView moneyView;
        private TextView perView;

        TradeLowerViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            perView = (TextView) itemView.findViewById(R.id.txt_per);
            // The listener is read on each click, so setting it after the rows are bound still
            // works.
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
