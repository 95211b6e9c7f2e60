/*
 * Lists time-limited goods in a RecyclerView with a single row layout. Each row binds the name,
 * description, active price, a struck-through original price, a reward line chosen by the session
 * level read once in the constructor, and the goods picture loaded with Glide. Row taps go to an
 * optional OnItemClickListener with the layout position read at click time.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 限时商品Adapter
 *
 */
public class MallTimeLimitGoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallGoods> goods;

    /** 合伙人等级 */
    private int role;

    private OnItemClickListener listener;

    public MallTimeLimitGoodsAdapter2(Context context, List<MallGoods> goods) {
        this.context = context;
        this.goods = goods;

        // Read only at construction; later level changes reach the reward line only when a new
        // adapter is created.
        role = AgentSession.getProxyLevel2(this.context);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The single holder type is what makes the unchecked cast in onBindViewHolder hold.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_time_limit_goods, parent, false);
        RecyclerView.ViewHolder holder = new TimeLimitViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallTimeLimitGoodsAdapter2.TimeLimitViewHolder holder1 = (MallTimeLimitGoodsAdapter2.TimeLimitViewHolder) holder;

        MallGoods mallGoods = goods.get(position);
        holder1.nameView.setText(mallGoods.getGoodsName());
        holder1.descView.setText(mallGoods.getGoodsDesc());
        // As in the special-price list, the current price comes from getActivePrice rather than
        // getSalePrice.
        holder1.priceView.setText("¥" + NumberUtils.format(mallGoods.getActivePrice(), 2));
        holder1.oldPriceView.setText("¥" + NumberUtils.format(mallGoods.getOriginalPrice(), 2));

        // Level 3 shows partner commission, level 4 intern commission, other levels hide the line
        // with GONE; each branch sets visibility because holders are recycled between items.
        if (role == 3) {
            // 合伙人
            holder1.rewardView.setVisibility(View.VISIBLE);
            holder1.rewardView.setText("奖励" + NumberUtils.format(mallGoods.getPartnerCommission(), 2) + "元");
        } else if (role == 4) {
            // 实习合伙人
            holder1.rewardView.setVisibility(View.VISIBLE);
            holder1.rewardView.setText("奖励" + NumberUtils.format(mallGoods.getInternCommission(), 2) + "元");
        } else {
            holder1.rewardView.setVisibility(View.GONE);
        }

        // Glide's into() on a reused image view cancels the earlier load for that view before
        // starting this one.
        com.bumptech.glide.Glide.with(context).load(mallGoods.getGoodsPic()).into(holder1.picView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private class TimeLimitViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView; // 商品名称
        private TextView descView; // 商品描述
        private TextView priceView; // 现价
        private TextView oldPriceView; // 原价
        private TextView vipPriceView; // 会员折扣价
        private TextView rewardView; // 佣金
        private ImageView picView; // 图片

        /**
         * setFlags replaces the paint's existing flags, so anti-aliasing is ORed in with the
         * strike-through on the old price.
         */
        TimeLimitViewHolder(final View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            descView = (TextView) itemView.findViewById(R.id.txt_desc);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.txt_price_old);
            vipPriceView = (TextView) itemView.findViewById(R.id.txt_price_vip);
            rewardView = (TextView) itemView.findViewById(R.id.txt_reward);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);

            // 中划线
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // The listener is looked up on each click, so it can be set after binding; with none
            // set, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }
}
