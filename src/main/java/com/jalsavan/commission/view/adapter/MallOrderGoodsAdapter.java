/*
 * Shows an order's goods as a read-only list: picture, name, attributes, price and quantity per
 * row. MallOrderAdapter uses it as the nested list inside each order row. It has no click handling
 * of its own, so taps on it reach the outer row through that adapter's touch forwarding.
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
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/*
 * @description
 * 商城订单商品列表适配器
 */
public class MallOrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * The list passed in by the caller. getItemCount reads its size directly.
     */
    private List<MallOrderGoods> goods;

    public MallOrderGoodsAdapter(Context context, List<MallOrderGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, which RecyclerView requires.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order_goods, parent, false);
        return new MallOrderGoodsAdapter.GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        MallOrderGoods good = goods.get(position);
        viewHolder.nameText.setText(good.getGoodsName());
        viewHolder.attrText.setText(good.getAttrs());
        // The price is formatted by NumberUtils.format with 2, and the quantity is shown as "x N".
        viewHolder.priceText.setText("¥"+ NumberUtils.format(good.getGoodsPrice(), 2));
        viewHolder.numText.setText("x "+good.getGoodsNum());
        // Glide loads the picture into this row's image view on every bind.
        Glide.with(context).load(good.getGoodsPic()).into(viewHolder.goodsImage);
    }

    /**
     *  ViewHolder
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView nameText;
        private TextView attrText;
        private TextView priceText;
        private TextView numText;

        /**
         * Only looks up the child views once per holder; binding fills them later.
         */
        GoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.img_goods);
            nameText =itemView.findViewById(R.id.txt_goods_name);
            attrText =itemView. findViewById(R.id.txt_goods_attr);
            priceText = itemView.findViewById(R.id.txt_goods_price);
            numText =itemView.findViewById(R.id.txt_num);
        }
    }



}
