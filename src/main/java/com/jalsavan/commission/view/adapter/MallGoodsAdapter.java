/*
 * Shows mall goods in a RecyclerView, choosing the row layout once from the session level read in
 * the constructor. Level 3 gets the full row with sale, original and member prices plus a reward
 * line; every other level gets a simpler row with name, description, sale price and picture. The
 * goods list is kept by reference and indexed by position on each bind. Both holder types send
 * taps to one optional OnItemClickListener with the layout position read at click time.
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
 * 商城商品Adapter
 *
 */
public class MallGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * A null list shows as empty through getItemCount, but onBindViewHolder indexes it directly,
     * so positions must stay within its size.
     */
    private List<MallGoods> goods;

    /** 会员等级 */
    private int role;

    private OnItemClickListener listener;

    public MallGoodsAdapter(Context context, List<MallGoods> goods) {
        this.context = context;
        this.goods = goods;

        // The level is read only here, so a later change in the session reaches the layout choice
        // and the reward line only through a newly built adapter.
        role = AgentSession.getProxyLevel2(this.context);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Every row gets the default view type 0, so onCreateViewHolder picks its layout from role
     * instead of viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Because role is fixed for the adapter's lifetime, one adapter never mixes GoodsViewHolder
     * and VipGoodsViewHolder rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (this.role == 3) {
            View itemView= inflater.inflate(R.layout.view_list_item_mall_goods, parent, false);
            holder = new GoodsViewHolder(itemView);
        } else {
            View itemView= inflater.inflate(R.layout.view_list_item_mall_goods_vip, parent, false);
            holder = new VipGoodsViewHolder(itemView);
        }

        return holder;
    }

    /**
     * Binding branches on the holder's class rather than on role, so each branch touches only the
     * views its holder looked up; the two instanceof tests never both match.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder holder1 = (GoodsViewHolder) holder;

            MallGoods mallGoods = goods.get(position);
            holder1.nameView.setText(mallGoods.getGoodsName());
            holder1.descView.setText(mallGoods.getGoodsDesc());
            holder1.priceView.setText("¥" + NumberUtils.format(mallGoods.getSalePrice(), 2));
            holder1.oldPriceView.setText("¥" + NumberUtils.format(mallGoods.getOriginalPrice(), 2));
            holder1.vipPriceView.setText("¥" + NumberUtils.format(mallGoods.getMemberPrice(), 2));
            // Level 3 shows the partner commission and level 4 the intern commission; other levels
            // hide the line with GONE so it takes no space. Each branch sets visibility because a
            // recycled row keeps whatever state it had before.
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

            // Glide loads getPic into the image view, and into() on a reused view cancels that
            // view's earlier request first.
            com.bumptech.glide.Glide.with(context).load(mallGoods.getPic()).into(holder1.picView);
        }

        if (holder instanceof VipGoodsViewHolder) {
            VipGoodsViewHolder holder2 = (VipGoodsViewHolder) holder;
            MallGoods mallGoods = goods.get(position);
            holder2.nameView.setText(mallGoods.getGoodsName());
            holder2.descView.setText(mallGoods.getGoodsDesc());
            holder2.priceView.setText("¥" + NumberUtils.format(mallGoods.getSalePrice(), 2));
            com.bumptech.glide.Glide.with(context).load(mallGoods.getPic()).into(holder2.picView);
        }
    }

    /**
     * Handlers read the field at click time, so the listener may be set or replaced after rows
     * exist; while it is null, taps are dropped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView; // 商品名称
        private TextView descView; // 商品描述
        private TextView priceView; // 现价
        private TextView oldPriceView; // 原价
        private TextView vipPriceView; // 会员折扣价
        private TextView rewardView; // 佣金
        private ImageView picView; // 图片

        /**
         * Views are found once per holder and reused across bindings. setFlags replaces the
         * paint's whole flag set, so anti-aliasing is ORed in with the strike-through on the old
         * price to keep it.
         */
        GoodsViewHolder(final View itemView) {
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

            // getLayoutPosition is read when the tap happens, so it matches the item the row is
            // bound to at that moment.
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

    /**
     * Row for non-level-3 users: it has no old price, member price or reward view, so binding
     * fills only name, description, sale price and picture.
     */
    private class VipGoodsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView; // 商品名称
        private TextView descView; // 商品描述
        private TextView priceView; // 现价
        private ImageView picView; // 图片

        VipGoodsViewHolder(final View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            descView = (TextView) itemView.findViewById(R.id.txt_desc);
            priceView = (TextView) itemView.findViewById(R.id.txt_price);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);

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
