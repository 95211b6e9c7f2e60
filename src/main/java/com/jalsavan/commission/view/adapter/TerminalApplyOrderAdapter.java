/*
 * Binds a list of terminal purchase-application orders into RecyclerView rows that all use one
 * shared layout. The order list and a single TerBuyInfo are passed in at construction. Each row
 * takes its time, quantity, amount, pay type and state from its own order, but its picture and
 * title come from the one TerBuyInfo, so every row shows the same product. Row clicks and clicks
 * on the address text are passed, with the row's current layout position, to listeners installed
 * through the two setters.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.TerBuyInfo;
import com.jalsavan.commission.entity.TerminalApplyOrder;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;

import java.util.Date;
import java.util.List;

/**
 * 终端申请购买订单适配器
 */

public class TerminalApplyOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference as passed in, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<TerminalApplyOrder> orders;
    /**
     * A single product description shared by every row, supplying the image URL and title in
     * onBindViewHolder.
     */
    private TerBuyInfo buyInfo;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnAddrClickListener addrClickListener;

    public TerminalApplyOrderAdapter(Context c, List<TerminalApplyOrder> os, TerBuyInfo bInfor) {
        context = c;
        orders = os;
        buyInfo = bInfor;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; calling size() on a null list throws before any row is drawn.
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, 0, for every position, so all rows use the one holder type
        // that onBindViewHolder casts to.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal_apply_order, parent, false);
        RecyclerView.ViewHolder holder = new ApplyOrderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ApplyOrderViewHolder.
        ApplyOrderViewHolder viewHolder = (ApplyOrderViewHolder) holder;
        TerminalApplyOrder order = orders.get(position);
        long time = order.getCreateTime();
        // A time of 0 or less counts as missing, and the text is cleared so a recycled row does
        // not keep an older row's date.
        if(time > 0){
            viewHolder.timeView.setText(DateUtils.format(new Date(time)));
        } else {
            viewHolder.timeView.setText("");
        }
        // An applyNum of 3, for example, shows as "数量：x3".
        viewHolder.numView.setText("数量：x" + order.getApplyNum());
        // The amount goes through NumberUtils.format with 2 as the digit count and gets a ¥
        // prefix.
        viewHolder.priceView.setText("¥" + NumberUtils.format(order.getApplyAmount(), 2));
        // Pay codes 0, 1 and 5 share one label, 2 and 6 share a second, and 3 has a third. Code 4
        // and any other value fall to default and clear the text, so stale labels are not left on
        // recycled rows.
        switch (order.getPayType()){
            case 0:
                viewHolder.payTypeView.setText("支付方式：支付宝");
                break;
            case 1:
                viewHolder.payTypeView.setText("支付方式：支付宝");
                break;
            case 2:
                viewHolder.payTypeView.setText("支付方式：微信");
                break;
            case 3:
                viewHolder.payTypeView.setText("支付方式：余额");
                break;
            case 5:
                viewHolder.payTypeView.setText("支付方式：支付宝");
                break;
            case 6:
                viewHolder.payTypeView.setText("支付方式：微信");
                break;
            default:
                viewHolder.payTypeView.setText("");
        }
        // Every row loads the same image from buyInfo. The corner transform receives the context,
        // 3, 1 and a light grey parsed from "#e5e5e5".
        Glide.with(context).load(buyInfo.getsImgUrl())
                .transform(new BorderedRoundedCornersTransform(
                        context, 3,
                        1, Color.parseColor("#e5e5e5"))).into(viewHolder.picView);
        viewHolder.nameView.setText(buyInfo.getTitle());
        // Only state 1 shows "已受理"; 0 and every other value show "申请中".
        if(order.getState() == 1){
            viewHolder.statusView.setText("已受理");
        } else {
            viewHolder.statusView.setText("申请中");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * The listener is read when the address is clicked, not when the row is bound, so it can be
     * set or replaced at any time.
     */
    public void setOnAddrClickListener(OnAddrClickListener addrClickListener){
        this.addrClickListener = addrClickListener;
    }

    /**
     * Receives only the row's layout position, so the handler looks the order up in the list
     * itself.
     */
    public interface OnAddrClickListener {

        void onAddrClick(int position);
    }

    /**
     * A non-static inner class, so its click handlers can read the adapter's listener fields.
     */
    private class ApplyOrderViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView statusView;
        private ImageView picView;
        private TextView nameView;
        private TextView numView;
        private TextView priceView;
        private TextView payTypeView;
        private TextView addrView;

        ApplyOrderViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            payTypeView = (TextView) itemView.findViewById(R.id.txt_pay_type);
            addrView = (TextView) itemView.findViewById(R.id.txt_addr);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);
            // getLayoutPosition() is read at click time, so a row that has moved since binding
            // reports where it is now. No call is made while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // A separate handler on the address text, reported through OnAddrClickListener instead
            // of the row listener.
            addrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addrClickListener != null){
                        addrClickListener.onAddrClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
