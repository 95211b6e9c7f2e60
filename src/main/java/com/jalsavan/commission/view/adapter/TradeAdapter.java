/*
 * Binds ScodeTrade records to rows of text views for order count, trade amount, commission and
 * settlement time. Each field goes straight to its text with fixed formatting and there is one
 * view type. A tap on a row goes to the optional OnItemClickListener with the layout position.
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
import com.jalsavan.commission.entity.ScodeTrade;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 本人交易, 适配器
 */
public class TradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null; it is read by reference on every count and bind, so changes need a notify
     * call.
     */
    private List<ScodeTrade> tradeList;

    public TradeAdapter(Context context, List<ScodeTrade> tradeList) {
        this.context = context;
        this.tradeList = tradeList;
    }

    @Override
    public int getItemCount() {
        return tradeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_scode_trade, parent, false);
        return new TradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeViewHolder viewHolder = (TradeViewHolder) holder;
        ScodeTrade bean = tradeList.get(position);
        // The order count gets the 单 suffix, e.g. 12 shows as "12单".
        viewHolder.numText.setText(bean.getOrderCount() + "单");
        // The amount is passed to NumberUtils.format with argument 2 and shown without a currency
        // sign, unlike AllowanceAdapter, which adds ¥.
        viewHolder.moneyText.setText(NumberUtils.format(bean.getTradeAmount(), 2));
        // The commission always gets a leading +, whatever its value.
        viewHolder.percentText.setText("+" + NumberUtils.format(bean.getCommissionMoney(), 2));
        // The settlement time is shown as the entity returns it, with no date formatting, unlike
        // AllowanceAdapter, which formats a long through DateUtils.
        viewHolder.timeText.setText(bean.getSettlementTime());
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TradeViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText; //结算时间
        private TextView numText; //交单数
        private TextView moneyText; //合计金额
        private TextView percentText; //佣金

        TradeViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            numText = (TextView) itemView.findViewById(R.id.txt_num);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            percentText = (TextView) itemView.findViewById(R.id.txt_per);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it matches the row's current
                    // index.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
