/*
 * Binds ScodeTradeLower records to their own row layout, with the same fields and formatting as
 * TradeAdapter. Each row shows the order count with 单, the trade amount, the commission with a
 * leading + and the settlement time as returned. A tap on a row goes to the optional
 * OnItemClickListener with the layout position.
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
import com.jalsavan.commission.entity.ScodeTradeLower;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 下级交易, 适配器
 */
public class TradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null; it is kept by reference, so the screen must notify the adapter after
     * changing it.
     */
    private List<ScodeTradeLower> lowerList;

    public TradeLowerAdapter(Context context, List<ScodeTradeLower> lowerList) {
        this.context = context;
        this.lowerList = lowerList;
    }

    @Override
    public int getItemCount() {
        return lowerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_scode_trade_lower, parent, false);
        return new TradeLowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeLowerViewHolder viewHolder = (TradeLowerViewHolder) holder;
        ScodeTradeLower bean = lowerList.get(position);
        // The order count gets the 单 suffix, e.g. 3 shows as "3单".
        viewHolder.numText.setText(bean.getOrderCount() + "单");
        viewHolder.moneyText.setText(NumberUtils.format(bean.getTradeAmount(), 2));
        // The commission always gets a leading +, and the amount is passed to NumberUtils.format
        // with argument 2.
        viewHolder.percentText.setText("+" + NumberUtils.format(bean.getCommissionMoney(), 2));
        // Shown exactly as the entity returns it, with no formatting here.
        viewHolder.timeText.setText(bean.getSettlementTime());
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TradeLowerViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText; //结算时间
        private TextView numText; //交单数
        private TextView moneyText; //合计金额
        private TextView percentText; //佣金

        TradeLowerViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            numText = (TextView) itemView.findViewById(R.id.txt_num);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            percentText = (TextView) itemView.findViewById(R.id.txt_per);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens on a tap until a listener is set; the position is read when
                    // the tap happens.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
