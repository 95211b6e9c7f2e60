/*
 * Binds mall goods to RecyclerView rows, in either a grid or a list layout chosen once at
 * construction, and forwards row taps to an optional OnItemClickListener with the tapped position.
 * Each row shows name, description, a struck-through original price, a current price, an optional
 * member price and a reward amount. The current price and badge depend on the goods type code, and
 * the reward depends on the viewer's proxy level read from AgentSession. Both holder classes look
 * up the same view ids, so each layout must define all of them.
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

public class MallGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MallGoods> goodsList;
    /**
     * Fixed for the adapter's life: every holder it creates is either a GridViewHolder or a
     * ListViewHolder, never a mix.
     */
    private boolean grid;
    private int userType;

    public MallGoodsListAdapter(Context context, List<MallGoods> goodsList, boolean grid) {
        this.context = context;
        this.goodsList = goodsList;
        this.grid = grid;
        // Read only once, so a proxy level that changes in the session later is not reflected
        // until a new adapter is built.
        userType = AgentSession.getProxyLevel2(this.context);
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so the grid flag alone decides which layout and
        // holder class are used.
        if (grid) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_goods_grid, parent, false);
            return new GridViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_goods, parent, false);
            return new ListViewHolder(convertView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view is set on each branch, not just on the first bind, because RecyclerView
        // reuses holders and would otherwise show values left over from another row.
        if (holder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            MallGoods goods = goodsList.get(position);
            listViewHolder.name.setText(goods.getGoodsName());
            listViewHolder.desc.setText(goods.getGoodsDesc());
            listViewHolder.priceOld.setText("¥" + NumberUtils.format(goods.getOriginalPrice(), 2));
            int type = goods.getGoodsType();
            // Types 2, 3 and 4 show the active price plus one of three badge drawables. Every
            // other type shows the sale price and a transparent background in place of a badge.
            if (type == 3 || type == 2 || type == 4) {
                listViewHolder.price.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));
                if (type == 3) {
                    listViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_x);
                } else if (type == 2) {
                    listViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_t);
                } else {
                    listViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_n);
                }
            } else {
                listViewHolder.price.setText("¥" + NumberUtils.format(goods.getSalePrice(), 2));
                listViewHolder.picType.setBackgroundResource(R.drawable.trans_bg);
            }
            // Only type 5 shows the member price and its tag. INVISIBLE rather than GONE keeps
            // their space, so the row layout does not shift between goods.
            if (type == 5) {
                listViewHolder.priceVipTag.setVisibility(View.VISIBLE);
                listViewHolder.priceVip.setVisibility(View.VISIBLE);
                listViewHolder.priceVip.setText("¥" + NumberUtils.format(goods.getMemberPrice(), 2));
            } else {
                listViewHolder.priceVipTag.setVisibility(View.INVISIBLE);
                listViewHolder.priceVip.setVisibility(View.INVISIBLE);
            }
            // Level 3 viewers see the partner commission and level 4 viewers the intern
            // commission, both to two decimals in a reward label. For example, 12.5 is shown as
            // 12.50 inside that text. All other levels have the reward view removed from layout
            // with GONE.
            if (userType == 3) {
                listViewHolder.reward.setVisibility(View.VISIBLE);
                listViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getPartnerCommission(), 2) + "元");
            } else if (userType == 4) {
                listViewHolder.reward.setVisibility(View.VISIBLE);
                listViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getInternCommission(), 2) + "元");
            } else {
                listViewHolder.reward.setVisibility(View.GONE);
            }
            com.bumptech.glide.Glide.with(context).load(goods.getGoodsPic()).into(listViewHolder.picImage);
        }
        // Same binding as the list branch, except the badge view's visibility is toggled rather
        // than its background swapped for a transparent one.
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            MallGoods goods = goodsList.get(position);
            gridViewHolder.name.setText(goods.getGoodsName());
            gridViewHolder.desc.setText(goods.getGoodsDesc());
            gridViewHolder.priceOld.setText("¥" + NumberUtils.format(goods.getOriginalPrice(), 2));
            int type = goods.getGoodsType();
            if (type == 3 || type == 2 || type == 4) {
                gridViewHolder.price.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));
                // Set back to VISIBLE explicitly because a recycled holder may have been hidden by
                // a goods item from the else branch.
                gridViewHolder.picType.setVisibility(View.VISIBLE);
                if (type == 3) {
                    gridViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_x);
                } else if (type == 2) {
                    gridViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_t);
                } else {
                    gridViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_n);
                }
            } else {
                gridViewHolder.price.setText("¥" + NumberUtils.format(goods.getSalePrice(), 2));
                gridViewHolder.picType.setVisibility(View.GONE);
            }
            if (goods.getGoodsType() == 5) {
                gridViewHolder.priceVipTag.setVisibility(View.VISIBLE);
                gridViewHolder.priceVip.setVisibility(View.VISIBLE);
                gridViewHolder.priceVip.setText("¥" + NumberUtils.format(goods.getMemberPrice(), 2));
            } else {
                gridViewHolder.priceVipTag.setVisibility(View.INVISIBLE);
                gridViewHolder.priceVip.setVisibility(View.INVISIBLE);
            }
            if (userType == 3) {
                gridViewHolder.reward.setVisibility(View.VISIBLE);
                gridViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getPartnerCommission(), 2) + "元");
            } else if (userType == 4) {
                gridViewHolder.reward.setVisibility(View.VISIBLE);
                gridViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getInternCommission(), 2) + "元");
            } else {
                gridViewHolder.reward.setVisibility(View.GONE);
            }
            com.bumptech.glide.Glide.with(context).load(goods.getGoodsPic()).into(gridViewHolder.picImage);
        }
    }

    /**
     * May be set or replaced at any time. The holders read the field when a tap happens, not when
     * they are created.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the row's child views once so that binding does no findViewById lookups.
     */
    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView name, desc, price, priceOld, priceVip, priceVipTag, reward;
        private ImageView picImage, picType;

        ListViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            desc = itemView.findViewById(R.id.txt_desc);
            price = itemView.findViewById(R.id.txt_price);
            priceOld = itemView.findViewById(R.id.txt_price_old);
            priceVip = itemView.findViewById(R.id.txt_price_vip);
            priceVipTag = itemView.findViewById(R.id.txt_price_vip_tag);
            reward = itemView.findViewById(R.id.txt_reward);
            picImage = itemView.findViewById(R.id.img_pic);
            picType = itemView.findViewById(R.id.img_pic_type);
            // The two flags are distinct bits, so adding them equals OR-ing them. setFlags
            // replaces the paint's existing flags with strike-through plus anti-aliasing.
            priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's position in the latest layout, and a tap
                    // with no listener set is ignored.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView name, desc, price, priceOld, priceVip, priceVipTag, reward;
        private ImageView picImage, picType;

        GridViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            desc = itemView.findViewById(R.id.txt_desc);
            price = itemView.findViewById(R.id.txt_price);
            priceOld = itemView.findViewById(R.id.txt_price_old);
            priceVip = itemView.findViewById(R.id.txt_price_vip);
            priceVipTag = itemView.findViewById(R.id.txt_price_vip_tag);
            reward = itemView.findViewById(R.id.txt_reward);
            picImage = itemView.findViewById(R.id.img_pic);
            picType = itemView.findViewById(R.id.img_pic_type);
            priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
