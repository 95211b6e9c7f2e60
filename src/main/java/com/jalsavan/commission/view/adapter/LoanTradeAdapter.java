/*
 * Lists LoanOrder entries as trade rows in a RecyclerView: customer name, product name, creation
 * time, commission rate, the investment amount for percentage-type commission, and the commission
 * amount. Taps are forwarded to an optional OnItemClickListener. Order state is not consulted, so
 * every row shows the commission amount.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.LoanOrder;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 交易列表适配器
 */

public class LoanTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and read on every bind; getItemCount needs it to be non-null.
     */
    private List<LoanOrder> orders;
    private OnItemClickListener itemClickListener;

    public LoanTradeAdapter(Context context, List<LoanOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base default gives one view type, so all rows share the trade layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_trade, parent, false);
        return new LoanTradeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanTradeViewHolder viewHolder = (LoanTradeViewHolder) holder;
        LoanOrder order = orders.get(position);
        String realName = order.getRealName();
        // Blank names clear the field so that a recycled holder does not show the previous
        // customer.
        if (!ValidateUtils.isBlank(realName)) {
            viewHolder.customerNameText.setText(realName);
        } else {
            viewHolder.customerNameText.setText("");
        }
        viewHolder.nameText.setText(order.getProductName());
        viewHolder.timeText.setText(order.getCreateTime());
        // 提点金额/提点比
        int proportionsType = order.getProportionsType();
        double proportions = order.getProportions();
        // Type 0 renders the rate as the formatted value plus %, and other types as ¥ plus the
        // formatted value. For example, 0.8 with type 0 gives NumberUtils.format(0.8, 2) followed
        // by %.
        if (proportionsType == 0) {
            viewHolder.perText.setText(NumberUtils.format(proportions, 2) + "%");
        } else {
            viewHolder.perText.setText("\u00A5" + NumberUtils.format(proportions, 2));
        }
        // 回款
        if (proportionsType == 0) {
            viewHolder.replyMoneyLayout.setVisibility(View.VISIBLE);
            viewHolder.moneyText.setText("\u00A5" + NumberUtils.format(order.getInvestmentAmount(), 2));
        } else {
            viewHolder.replyMoneyLayout.setVisibility(View.GONE);
        }
        // 提成金额
        viewHolder.perMoneyText.setText("\u00A5" + NumberUtils.format(order.getCommissionMoney(), 2));
    }

    private class LoanTradeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView perText;
        private TextView timeText;
        private TextView moneyText;
        private TextView perMoneyText;
        private TextView customerNameText;
        private LinearLayout replyMoneyLayout;

        LoanTradeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            perText = (TextView) itemView.findViewById(R.id.txt_per);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            perMoneyText = (TextView) itemView.findViewById(R.id.txt_per_money);
            customerNameText = (TextView) itemView.findViewById(R.id.txt_customer_name);
            replyMoneyLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_reply_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at tap time, so the listener may be set after rows are bound.
                    // getLayoutPosition gives the row's current place in the layout.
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
