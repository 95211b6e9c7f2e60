/*
 * Shows no-card transaction records, one row per NocardTrade with the trade amount, commission and
 * transaction time. Row taps are passed with their position to an optional OnItemClickListener.
 * Both amounts are formatted through NumberUtils.format with 2 as the second argument and end with
 * the yuan character. The time is shown only when it is positive.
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
import com.jalsavan.commission.entity.NocardTrade;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.Date;
import java.util.List;

/**
 * 无卡交易列表适配器
 *
 */
public class NocardTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * The caller's list, held by reference; getItemCount and onBindViewHolder read it on every
     * call.
     */
    private List<NocardTrade> trades;

    public NocardTradeAdapter(Context context, List<NocardTrade> trades) {
        this.context = context;
        this.trades = trades;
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_nocard_merchant_trade, viewGroup,false);
        holder = new NocardTradeViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NocardTradeViewHolder holder = (NocardTradeViewHolder) viewHolder;
        NocardTrade trade = trades.get(i);
        // The trade amount and the commission use the same formatting, so the two columns line up
        // in style.
        holder.tradeMoneyView.setText(NumberUtils.format(trade.getTradeAmount(), 2) + "元");
        holder.profitView.setText(NumberUtils.format(trade.getCommissionMoney(), 2) + "元");
        long transTime = trade.getTransTime();
        // transTime is treated as epoch milliseconds by wrapping it in a Date. A zero or negative
        // value shows empty text, so a recycled row does not keep another trade's time.
        if (transTime > 0) {
            holder.timeView.setText("交易时间：" + DateUtils.format(new Date(transTime)));
        } else {
            holder.timeView.setText("");
        }
    }

    private class NocardTradeViewHolder extends RecyclerView.ViewHolder {

        private TextView tradeMoneyView;
        private TextView profitView;
        private TextView timeView;

        NocardTradeViewHolder(View itemView) {
            super(itemView);
            tradeMoneyView = (TextView) itemView.findViewById(R.id.txt_trade_money);
            profitView = (TextView) itemView.findViewById(R.id.txt_profit);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replacing the listener also affects rows that already exist, because each holder's click
        // handler reads this field at tap time.
        itemClickListener = listener;
    }

}
