/*
 * Binds the goods of one cart group on the checkout screen, each row showing the picture, name, an
 * attribute line, a unit price and the quantity. The unit price is picked by goods type and by the
 * member level, which is read from AgentSession once in the constructor. Because of that, a level
 * change only shows in a newly made adapter. MallSettleStoreAdapter uses the same price rule when
 * it sums a store's goods money, so the two must be changed together to keep the row prices and
 * the totals in agreement.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class MallSettleGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read once; level 3 is the only level that gets the member price, and then only for type 5
     * goods.
     */
    private int memberLevel;
    private List<MallCartGoods> goodsList;

    public MallSettleGoodsAdapter(Context context, List<MallCartGoods> goodsList) {
        this.context = context;
        this.goodsList = goodsList;

        memberLevel = AgentSession.getProxyLevel2(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_settle_goods, parent, false);
        return new MallSettleGoodsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // goodsList is read without a null check, so callers must pass a non-null list.
        return goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallSettleGoodsViewHolder viewHolder = (MallSettleGoodsViewHolder)holder;
        MallCartGoods goods = goodsList.get(position);

        viewHolder.nameText.setText(goods.getGoodsName());
        // Type 6 goods show their description in the attribute line instead of the attribute text.
        if (goods.getGoodsType() == 6) {
            viewHolder.attrText.setText(goods.getGoodsDesc());
        }
        else {
            viewHolder.attrText.setText(goods.getGoodsAttrs());
        }

        // Goods types 2, 3 and 4 sell at the activity price
        if (goods.getGoodsType() == 3 || goods.getGoodsType() == 2 || goods.getGoodsType() == 4) {
            viewHolder.priceText.setText("¥" + NumberUtils.format(goods.getActivePrice(), 2));
        }
        else if (memberLevel == 3 && goods.getGoodsType() == 5) {
            // The member price needs both member level 3 and goods type 5; type 5 at any other
            // level, and every type other than 2 to 5, falls through to the sale price.
            viewHolder.priceText.setText("¥" + NumberUtils.format(goods.getMemberPrice(), 2));
        }
        else {
            viewHolder.priceText.setText("¥" + NumberUtils.format(goods.getSalePrice(), 2));
        }

        // For example, a quantity of 3 is shown as "x 3".
        viewHolder.numText.setText("x " + String.valueOf(goods.getGoodsNum()));
        // Glide loads the picture off the main thread and sets it on the image view when it
        // arrives.
        Glide.with(context).load(goods.getGoodsPic()).into(viewHolder.goodsImage);
    }

    private class MallSettleGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView nameText;
        private TextView attrText;
        private TextView priceText;
        private TextView numText;
        private LinearLayout priceLayout;
        private LinearLayout actionLayout;

        MallSettleGoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.img_goods);
            nameText = itemView.findViewById(R.id.txt_goods_name);
            attrText = itemView.findViewById(R.id.txt_goods_attr);
            priceText = itemView.findViewById(R.id.txt_goods_price);
            numText = itemView.findViewById(R.id.txt_num);
        }
    }
}
