/*
 * Binds time-limited goods to RecyclerView rows that show name, active price and picture, and
 * forwards row taps to an optional OnItemClickListener. Only the active price is shown, whatever
 * the goods type.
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
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class MallTimeLimitGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MallGoods> goodsList;

    public MallTimeLimitGoodsAdapter(Context context, List<MallGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getItemCount() {
        // No null check here, so callers must pass a non-null list.
        return goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_home_time_limit_goods, parent, false);
        return new TimeLimitGoodsViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeLimitGoodsViewHolder timeLimitGoodsViewHolder = (TimeLimitGoodsViewHolder) holder;
        MallGoods goods = goodsList.get(position);
        timeLimitGoodsViewHolder.name.setText(goods.getGoodsName());
        // Always shows the active price to two decimals, for example 9.9 as 9.90, regardless of
        // the goods type.
        timeLimitGoodsViewHolder.price.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));
        com.bumptech.glide.Glide.with(context).load(goods.getGoodsPic()).into(timeLimitGoodsViewHolder.picImage);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TimeLimitGoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView name, price;
        private ImageView picImage;

        TimeLimitGoodsViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            price = itemView.findViewById(R.id.txt_price);
            // This layout's picture view uses the id img_ic rather than the img_pic id that the
            // other goods rows use.
            picImage = itemView.findViewById(R.id.img_ic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the row's position from the latest layout pass, and skips the call
                    // while no listener has been set.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
