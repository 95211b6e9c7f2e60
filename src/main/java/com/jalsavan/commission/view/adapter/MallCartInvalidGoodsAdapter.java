/*
 * Shows the invalid goods of a cart as read-only rows with picture, name, attribute text and sale
 * price. Nothing here reacts to taps, and the list passed in is read but never changed; a null
 * list shows no rows.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallCartInvalidGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 商城 购物车失效商品适配器
 */
public class MallCartInvalidGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallCartInvalidGoods> goods;

    public MallCartInvalidGoodsAdapter(Context context, List<MallCartInvalidGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind reads from it.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_cart_invalid_goods, parent, false);
        return new CartInvalidGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartInvalidGoodsViewHolder vh = (CartInvalidGoodsViewHolder) holder;
        MallCartInvalidGoods g = this.goods.get(position);
        vh.nameText.setText(g.getGoodsName());
        vh.attrText.setText(g.getGoodsAttr());
        // salePrice is passed to NumberUtils.format with 2 as the second argument and prefixed
        // with ¥.
        vh.priceText.setText("¥" + NumberUtils.format(g.getSalePrice(), 2));
        // Glide loads the picture into the image view using the adapter's context, replacing what
        // a recycled holder showed.
        Glide.with(context).load(g.getGoodsPic()).into(vh.goodsImage);

    }

    /**
     * ViewHolder
     */
    private class CartInvalidGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView nameText, attrText, priceText;

        /**
         * Looks up the four child views once per holder so each bind only sets their contents.
         */
        CartInvalidGoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods);
            nameText = (TextView) itemView.findViewById(R.id.txt_goods_name);
            attrText = (TextView) itemView.findViewById(R.id.txt_goods_attr);
            priceText = (TextView) itemView.findViewById(R.id.txt_goods_price);

        }
    }


}
