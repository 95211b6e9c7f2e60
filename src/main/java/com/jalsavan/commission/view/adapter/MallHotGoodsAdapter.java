/*
 * Binds the mall home's hot goods to RecyclerView rows of one layout and forwards row taps to an
 * optional OnItemClickListener. The binding matches the list branch of the goods list adapter:
 * type-dependent current price and badge, a member price for type 5, and a reward amount shown by
 * proxy level.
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

public class MallHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MallGoods> goodsList;
    private int userType;

    public MallHotGoodsAdapter(Context context, List<MallGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        // Taken from AgentSession once at construction, so rows bound later still use this value.
        userType = AgentSession.getProxyLevel2(this.context);
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to super keeps the default single view type, which is why onBindViewHolder
        // can cast without checking.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_home_hot_goods, parent, false);
        return new HotGoodsViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view below is reassigned on each bind because holders are recycled between goods.
        HotGoodsViewHolder hotGoodsViewHolder = (HotGoodsViewHolder) holder;
        MallGoods goods = goodsList.get(position);
        hotGoodsViewHolder.name.setText(goods.getGoodsName());
        hotGoodsViewHolder.desc.setText(goods.getGoodsDesc());
        hotGoodsViewHolder.priceOld.setText("¥" + NumberUtils.format(goods.getOriginalPrice(), 2));
        int type = goods.getGoodsType();
        // Types 2, 3 and 4 use the active price and a matching badge drawable. Other types use the
        // sale price, with the badge replaced by a transparent background instead of being hidden.
        if (type == 3 || type == 2 || type == 4) {
            hotGoodsViewHolder.price.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));
            if (type == 3) {
                hotGoodsViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_x);
            } else if (type == 2) {
                hotGoodsViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_t);
            } else {
                hotGoodsViewHolder.picType.setBackgroundResource(R.drawable.mh_li_ic_n);
            }
        } else {
            hotGoodsViewHolder.price.setText("¥" + NumberUtils.format(goods.getSalePrice(), 2));
            hotGoodsViewHolder.picType.setBackgroundResource(R.drawable.trans_bg);
        }
        // Member price appears only for type 5. INVISIBLE keeps its space reserved for other
        // types.
        if (goods.getGoodsType() == 5) {
            hotGoodsViewHolder.priceVipTag.setVisibility(View.VISIBLE);
            hotGoodsViewHolder.priceVip.setVisibility(View.VISIBLE);
            hotGoodsViewHolder.priceVip.setText("¥" + NumberUtils.format(goods.getMemberPrice(), 2));
        } else {
            hotGoodsViewHolder.priceVipTag.setVisibility(View.INVISIBLE);
            hotGoodsViewHolder.priceVip.setVisibility(View.INVISIBLE);
        }
        // Level 3 shows the partner commission and level 4 the intern commission, formatted to two
        // decimals. Any other level removes the reward view entirely with GONE.
        if (userType == 3) {
            hotGoodsViewHolder.reward.setVisibility(View.VISIBLE);
            hotGoodsViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getPartnerCommission(), 2) + "元");
        } else if (userType == 4) {
            hotGoodsViewHolder.reward.setVisibility(View.VISIBLE);
            hotGoodsViewHolder.reward.setText("奖励" + NumberUtils.format(goods.getInternCommission(), 2) + "元");
        } else {
            hotGoodsViewHolder.reward.setVisibility(View.GONE);
        }
        com.bumptech.glide.Glide.with(context).load(goods.getGoodsPic()).into(hotGoodsViewHolder.picImage);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class HotGoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView name, desc, price, priceOld, priceVip, priceVipTag, reward;
        private ImageView picImage, picType;

        HotGoodsViewHolder(View itemView) {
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
            // Adding the two distinct flag bits equals OR-ing them, and setFlags overwrites any
            // flags the paint had before.
            priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG + Paint.ANTI_ALIAS_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects the current layout, and the
                    // tap is dropped if no listener is set.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
