/*
 * Binds FposOrder items to RecyclerView rows that show creation time, quantity, amount, a
 * payment-method label and a status label. The picture and title come from the single FposBuyInfo
 * given at construction, so every row shows the same image and title. Row clicks and clicks on the
 * address text are forwarded with the row position to two separately set optional listeners, the
 * latter through the nested OnAddrClickListener interface.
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

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.FposBuyInfo;
import com.jalsavan.commission.entity.FposOrder;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;

import java.util.Date;
import java.util.List;

/**
 * 订单列表Adapter
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FposOrder> orders;
    /**
     * Shared by all rows for image and title; it must be non-null whenever a row is bound.
     */
    private FposBuyInfo info;
    private OnItemClickListener itemClickListener;
    private OnAddrClickListener addrClickListener;

    public OrderAdapter(Context context, List<FposOrder> orders, FposBuyInfo info) {
        this.context = context;
        this.orders = orders;
        this.info = info;
    }

    @Override
    public int getItemCount() {
        // The order list must not be null; there is no guard.
        return this.orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single default view type, so onBindViewHolder can cast every holder to OrderViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_fpos_order, parent, false);
        RecyclerView.ViewHolder h = new OrderViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder h = (OrderViewHolder) holder;
        FposOrder order = orders.get(position);
        //time
        long time = order.getCreateTime();
        // A time of zero or below counts as unset and clears the text, so a recycled row does not
        // show a stale time; otherwise the long is wrapped in a Date for DateUtils.format.
        if (time > 0) {
            h.timeView.setText(DateUtils.format(new Date(time)));
        } else {
            h.timeView.setText("");
        }
        // num
        h.numView.setText("数量：x" + order.getApplyNum());
        // amount
        h.priceView.setText("¥" + NumberUtils.format(order.getApplyAmount(), 2));
        // payType
        switch (order.getPayType()) {
            // Codes 0, 1 and 5 share one label, 2 and 6 share another, 3 has a third; 4 and any
            // other code fall to default and clear the text.
            case 0: {
                h.payTypeView.setText("支付方式：支付宝");
                break;
            }
            case 1: {
                h.payTypeView.setText("支付方式：支付宝");
                break;
            }
            case 2: {
                h.payTypeView.setText("支付方式：微信");
                break;
            }
            case 3: {
                h.payTypeView.setText("支付方式：余额");
                break;
            }
            case 5: {
                h.payTypeView.setText("支付方式：支付宝");
                break;
            }
            case 6: {
                h.payTypeView.setText("支付方式：微信");
                break;
            }
            default: {
                h.payTypeView.setText("");
            }
        }
        // 图片
        com.bumptech.glide.Glide.with(context)
                .load(info.getsImgUrl())
                .transform(new BorderedRoundedCornersTransform(context, 3, 1, Color.parseColor("#e5e5e5")))
                .into(h.picView);
        // 标题
        h.nameView.setText(info.getTitle());
        // 订单状态
        if (order.getState() == 1){
            // Only state 1 gets this label; every other state, unknown values included, shows the
            // second one.
            h.statusView.setText("已受理");
        } else {
            h.statusView.setText("申请中");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnAddrClickListener(OnAddrClickListener addrClickListener) {
        this.addrClickListener = addrClickListener;
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView statusView;
        private TextView nameView;
        private TextView numView;
        private TextView priceView;
        private TextView payTypeView;
        private TextView addrView;
        private ImageView picView;

        OrderViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.txt_time);
            statusView = (TextView) v.findViewById(R.id.txt_status);
            nameView = (TextView) v.findViewById(R.id.txt_name);
            numView = (TextView) v.findViewById(R.id.txt_num);
            priceView = (TextView) v.findViewById(R.id.txt_price);
            payTypeView = (TextView) v.findViewById(R.id.txt_pay_type);
            addrView = (TextView) v.findViewById(R.id.txt_addr);
            picView = (ImageView) v.findViewById(R.id.img_pic);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Listeners are read at click time, so they may be set after holders have
                        // been created.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            addrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addrClickListener != null) {
                        // Passes only the position, unlike the row listener, which also receives
                        // the clicked view.
                        addrClickListener.onAddressClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Implemented by whatever wants to react to a tap on an order's address text, and set through
     * setOnAddrClickListener.
     */
    public interface OnAddrClickListener {
        void onAddressClick(int position);
    }

}
