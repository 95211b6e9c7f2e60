/*
 * Binds BalanceDetail entries into wallet balance rows, one inflated row per entry. RecyclerView
 * reads getItemCount for the size, creates a DetailHolder for each inflated row, and
 * onBindViewHolder fills it from the entry at that position. Only the sign of the amount separates
 * income from outgoings, and it sets both the text colour and the leading plus sign. Row taps go
 * to the one optional listener given to setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.BalanceDetail;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 我的钱包 - 余额明细 - 列表适配器
 */
public class BalanceDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Kept by reference, not copied, and must be non-null because getItemCount reads its size with
     * no check.
     */
    private List<BalanceDetail> details;

    public BalanceDetailAdapter(Context context, List<BalanceDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Always the default type, so every row shares one layout and one holder class.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but the parent is
        // still passed so the layout's own params apply.
        View detailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_balance_detail,
                parent, false);
        return new DetailHolder(detailView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a DetailHolder.
        DetailHolder dHolder = (DetailHolder) holder;

        BalanceDetail detail = details.get(position);
        //详情名称
        dHolder.detailName.setText(detail.getName());
        //进出时间
        dHolder.detailTime.setText(detail.getCreateTime());
        //订单号
        String orderNo = detail.getOrderNo();
        // Both branches set text because holders are recycled; without the empty branch, a row
        // with no order number would keep the previous row's number.
        if (!ValidateUtils.isBlank(orderNo)) {
            dHolder.detailOrderNo.setText(String.format("订单号：%s", orderNo));
        } else {
            dHolder.detailOrderNo.setText("");
        }
        //金额(数字)
        if (detail.getMoney() >= 0) {
            // Zero counts as income, so an amount of 0 turns blue and gets "+". An amount of 12.5
            // shows "+" followed by NumberUtils.format's result for 12.5 with argument 2.
            dHolder.detailMoney.setTextColor(ContextCompat.getColor(context,
                    R.color.common_theme_blue));
            dHolder.detailMoney.setText(String.format("+%s", NumberUtils
                    .format(Double.valueOf(detail.getMoney()), 2)));
        } else {
            // Negative amounts turn red and no prefix is added here.
            dHolder.detailMoney.setTextColor(ContextCompat.getColor(context,
                    R.color.common_text_red));
            dHolder.detailMoney.setText(String.format("%s", NumberUtils
                    .format(Double.valueOf(detail.getMoney()), 2)));
        }
        //交易名称
        String tradeName = detail.getTradeName();
        // A present trade name is shown in square brackets, for example "[X]". The else branch
        // clears any text left by an earlier bind.
        if (!ValidateUtils.isBlank(tradeName)) {
            dHolder.detailSource.setText(String.format("[%s]", tradeName));
        } else {
            dHolder.detailSource.setText("");
        }
    }

    /**
     * Caches the five text views of one row once per inflation and attaches the row tap handler,
     * so binding only has to set values.
     */
    private class DetailHolder extends RecyclerView.ViewHolder {

        //控件
        private TextView detailName;
        private TextView detailMoney;
        private TextView detailTime;
        private TextView detailOrderNo;
        private TextView detailSource;

        DetailHolder(View view) {
            super(view);
            detailName = (TextView) view.findViewById(R.id.txt_name);
            detailMoney = (TextView) view.findViewById(R.id.txt_money);
            detailTime = (TextView) view.findViewById(R.id.txt_time);
            detailOrderNo = (TextView) view.findViewById(R.id.txt_order_no);
            detailSource = (TextView) view.findViewById(R.id.txt_source);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the index follows the row's
                    // current place. Taps are dropped while no listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    //详情项点击事件监听器
    private OnItemClickListener itemClickListener;

    /**
     * Holders read the field at tap time, so calling this after rows exist still takes effect.
     * Passing null stops reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
