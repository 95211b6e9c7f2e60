/*
 * Lists MallGoods entries with a picture, name, description, a struck-through original price and a
 * current price picked by goods type. Rows may also show a member price and a reward line picked
 * by the agent's role. The role is read once from AgentSession when the adapter is built and
 * reused for every row. onBindViewHolder sets text, background and visibility in every case, so
 * recycled rows never keep an earlier item's values. Taps reach the optional OnItemClickListener.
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

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class MallGoodsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallGoods> goodsList;

    private int userRole;

    private OnItemClickListener onItemClickListener;

    public MallGoodsAdapter2(Context context, List<MallGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;

        // Read only here, so a role change during the adapter's life shows only in a new adapter.
        userRole = AgentSession.getProxyLevel2(this.context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder, which reads the list without a
        // check, is never reached for it.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_business_mall_recommend_goods, parent, false);
        return new MallGoodsHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallGoodsHolder mgh = (MallGoodsHolder) holder;
        MallGoods goods = goodsList.get(position);

        mgh.nameText.setText(goods.getGoodsName());
        mgh.descText.setText(goods.getGoodsDesc());

        mgh.oldPriceText.setText("¥" + NumberUtils.format(goods.getOriginalPrice(), 2));

        int goodsType = goods.getGoodsType();
        // Types 2, 3 and 4 show the active price and a badge drawable chosen per type. Every other
        // type shows the sale price with a transparent background in place of a badge.
        if (goodsType == 3 || goodsType == 2 || goodsType == 4) {
            mgh.priceText.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));

            if (goodsType == 3) {
                mgh.picTypeImage.setBackgroundResource(R.drawable.mh_li_ic_x);
            } else if (goodsType == 2) {
                mgh.picTypeImage.setBackgroundResource(R.drawable.mh_li_ic_t);
            } else {
                mgh.picTypeImage.setBackgroundResource(R.drawable.mh_li_ic_n);
            }
        } else {
            mgh.priceText.setText("¥" + NumberUtils.format(goods.getSalePrice(), 2));

            mgh.picTypeImage.setBackgroundResource(R.drawable.trans_bg);
        }

        // Type 5 adds the member price and its tag. For other types they are INVISIBLE rather than
        // GONE, so every row keeps the same layout space.
        if (goods.getGoodsType() == 5) {
            mgh.vipTagText.setVisibility(View.VISIBLE);
            mgh.vipPriceText.setVisibility(View.VISIBLE);
            mgh.vipPriceText.setText("¥" + NumberUtils.format(goods.getMemberPrice(), 2));
        } else {
            mgh.vipTagText.setVisibility(View.INVISIBLE);
            mgh.vipPriceText.setVisibility(View.INVISIBLE);
        }

        // Role 3 shows the partner commission, role 4 shows the intern commission, and other roles
        // hide the line. For example, role 4 with an intern commission of 5 shows 奖励, the
        // formatted 5 and 元.
        if (userRole == 3) {
            mgh.rewardText.setVisibility(View.VISIBLE);
            mgh.rewardText.setText("奖励" + NumberUtils.format(goods.getPartnerCommission(), 2) + "元");
        } else if (userRole == 4) {
            mgh.rewardText.setVisibility(View.VISIBLE);
            mgh.rewardText.setText("奖励" + NumberUtils.format(goods.getInternCommission(), 2) + "元");
        } else {
            mgh.rewardText.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(goods.getGoodsPic())
                .into(mgh.picImage);
    }

    private class MallGoodsHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private TextView descText;

        private TextView priceText;

        private TextView oldPriceText;

        private TextView vipPriceText;

        private TextView vipTagText;

        private TextView rewardText;

        private ImageView picImage;

        private ImageView picTypeImage;

        MallGoodsHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.txt_name);
            descText = (TextView) v.findViewById(R.id.txt_desc);
            priceText = (TextView) v.findViewById(R.id.txt_price);
            oldPriceText = (TextView) v.findViewById(R.id.txt_price_old);
            vipPriceText = (TextView) v.findViewById(R.id.txt_price_vip);
            vipTagText = (TextView) v.findViewById(R.id.txt_price_vip_tag);

            rewardText = (TextView) v.findViewById(R.id.txt_reward);
            picImage = (ImageView) v.findViewById(R.id.img_pic);
            picTypeImage = (ImageView) v.findViewById(R.id.img_pic_type);

            // 中划线处理
            oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
