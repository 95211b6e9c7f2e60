/*
 * Lists the user's bargain goods, each with its name, current buy price, the amount already cut
 * and a remaining time split into hour, minute and second fields. Two optional listeners receive
 * taps: one for the whole row and one for the row's bargain button, both given the tapped
 * position. The countdown text is computed only when a row is bound, so it changes only when that
 * row is rebound.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallMyBargainGoods;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

public class MallMyBargainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnBargainClickListener bargainClickListener;
    private List<MallMyBargainGoods> goodsList;

    public MallMyBargainAdapter(Context context, List<MallMyBargainGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever ValidateUtils.isListEmpty reports the list empty, and otherwise the
        // list size.
        return ValidateUtils.isListEmpty(goodsList) ? 0 : goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_my_bargain_goods, parent, false);
        return new BargainViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BargainViewHolder bargainViewHolder = (BargainViewHolder) holder;
        MallMyBargainGoods goods = goodsList.get(position);
        bargainViewHolder.name.setText(goods.getGoodsName());
        bargainViewHolder.priceNow.setText("¥" + NumberUtils.format(goods.getBuyPrice(), 2));
        // Shows the cut amount to two decimals inside a fixed label. For example, 3.5 is shown as
        // 3.50.
        bargainViewHolder.priceBargain.setText("已砍" + NumberUtils.format(goods.getAlreadyBargainMoney(), 2) + "元");
        com.bumptech.glide.Glide.with(context).load(goods.getGoodsPic()).into(bargainViewHolder.picImage);
        // Multiplying by 1000L keeps the arithmetic in long, so a large remaining time does not
        // overflow int. For example, 3600 becomes 3600000 before getTimeDiff splits it into the
        // three fields.
        TimeDiff diff = DateUtils.getTimeDiff(goods.getRemainingTime() * 1000L);
        bargainViewHolder.hour.setText(diff.getHour());
        bargainViewHolder.min.setText(diff.getMin());
        bargainViewHolder.sec.setText(diff.getSec());
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnBargainClickListener(OnBargainClickListener bargainClickListener) {
        this.bargainClickListener = bargainClickListener;
    }

    private class BargainViewHolder extends RecyclerView.ViewHolder {
        private TextView name, hour, min, sec, priceBargain, priceNow, bargainButton;
        private ImageView picImage;

        BargainViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            hour = itemView.findViewById(R.id.txt_time_hour);
            min = itemView.findViewById(R.id.txt_time_min);
            sec = itemView.findViewById(R.id.txt_time_sec);
            priceBargain = itemView.findViewById(R.id.txt_price_bargain);
            priceNow = itemView.findViewById(R.id.txt_price_now);
            bargainButton = itemView.findViewById(R.id.txt_bargain);
            picImage = itemView.findViewById(R.id.img_pic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
            // Clicks on the button are handled here instead of by the row's listener, so tapping
            // it goes only to bargainClickListener.
            bargainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bargainClickListener!= null) bargainClickListener.onBargainClick(getLayoutPosition());
                }
            });
        }
    }

    /**
     * Callback for the per-row bargain button. It receives the layout position of the row whose
     * button was tapped.
     */
    public interface OnBargainClickListener {
        void onBargainClick(int position);
    }
}
