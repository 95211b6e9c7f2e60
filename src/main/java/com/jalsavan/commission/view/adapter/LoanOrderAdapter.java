/*
 * Renders LoanOrder entries as RecyclerView rows and forwards taps to an optional
 * OnItemClickListener. onBindViewHolder fills in customer name, product name, creation time and
 * the commission rate. It then uses the order state to choose the status text and to decide
 * whether the reply-money block and the commission amount are shown. Every branch sets or hides
 * each state-dependent view because holders are reused across rows.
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
 * 订单列表适配器
 */
public class LoanOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanOrder> orders;
    private OnItemClickListener itemClickListener;

    public LoanOrderAdapter(Context context, List<LoanOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base class returns one view type for all rows, so onCreateViewHolder inflates the
        // same layout whatever viewType is.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_order, parent, false);
        return new LoanOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanOrderViewHolder viewHolder = (LoanOrderViewHolder) holder;
        LoanOrder order = orders.get(position);
        String realName = order.getRealName();
        // A blank real name clears the field instead of leaving the previous row's name in a
        // recycled holder.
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
        // Type 0 formats the value as a percentage and any other type as an amount after the ¥
        // sign. For example, proportions 1.5 with type 0 shows NumberUtils.format(1.5, 2) followed
        // by %, and with type 1 shows ¥ followed by the same formatted number.
        if (proportionsType == 0) {
            viewHolder.perText.setText(NumberUtils.format(proportions, 2) + "%");
        } else {
            viewHolder.perText.setText("\u00A5" + NumberUtils.format(proportions, 2));
        }
        // 状态
        int status = order.getState();
        // States 0, 3 and 4 show the commission amount. States 1 and 2, and any unrecognised
        // state, hide it along with the reply-money block.
        if (status == 0 || status == 3 || status == 4) {
            if (status == 0) {
                viewHolder.statusText.setText("已结算");
                // Only state 0 with percentage-type commission shows the investment amount in the
                // reply-money block; a fixed-amount order hides it.
                if (proportionsType == 0) {
                    viewHolder.replyMoneyLayout.setVisibility(View.VISIBLE);
                    viewHolder.moneyText.setText("\u00A5" + NumberUtils.format(order.getInvestmentAmount(), 2));
                } else {
                    viewHolder.replyMoneyLayout.setVisibility(View.GONE);
                }
            } else if (status == 3) {
                viewHolder.statusText.setText("待首刷");
                viewHolder.replyMoneyLayout.setVisibility(View.GONE);
            } else {
                viewHolder.statusText.setText("已批核待结算");
                viewHolder.replyMoneyLayout.setVisibility(View.GONE);
            }
            // Visibility is reset to VISIBLE here because the holder may last have bound a row
            // from the other branch, which hides this view.
            viewHolder.perMoneyText.setVisibility(View.VISIBLE);
            viewHolder.perMoneyText.setText("提成金额：\u00A5" + NumberUtils.format(order.getCommissionMoney(), 2));
        } else {
            if (status == 1) {
                viewHolder.statusText.setText("待批核");
            } else if (status == 2) {
                viewHolder.statusText.setText("未通过");
            } else {
                // An unrecognised state leaves the status blank rather than showing stale text
                // from a recycled row.
                viewHolder.statusText.setText("");
            }
            viewHolder.replyMoneyLayout.setVisibility(View.GONE);
            viewHolder.perMoneyText.setVisibility(View.GONE);
        }
    }

    private class LoanOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView perText;
        private TextView timeText;
        private TextView statusText;
        private TextView perMoneyText;
        private TextView moneyText;
        private TextView customerNameText;
        private LinearLayout replyMoneyLayout;

        LoanOrderViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            perText = (TextView) itemView.findViewById(R.id.txt_per);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            perMoneyText = (TextView) itemView.findViewById(R.id.txt_per_money);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            customerNameText = (TextView) itemView.findViewById(R.id.txt_customer_name);
            replyMoneyLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_reply_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so the listener may be set after binding.
                    // getLayoutPosition gives the row's current layout position.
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
