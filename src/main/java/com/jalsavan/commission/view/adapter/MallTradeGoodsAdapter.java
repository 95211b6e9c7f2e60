/*
 * Shows the goods lines of one mall order, each with picture, name, attributes, price, quantity
 * and estimated reward. MallTradeOrderAdapter builds one of these per order card over that order's
 * goods list. Rows have no click handling.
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
import com.jalsavan.commission.entity.MallTradeGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 商城订单商品列表Adapter
 *
 */
public class MallTradeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTradeGoods> goods;

    public MallTradeGoodsAdapter(Context context, List<MallTradeGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * The list must be non-null, since size() is called on it directly.
     */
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
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_trade_goods, parent, false);
        RecyclerView.ViewHolder holder = new TradeGoodsViewHolder(itemView);
        return holder;
    }

    /**
     * onCreateViewHolder only makes TradeGoodsViewHolder, so the cast always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallTradeGoodsAdapter.TradeGoodsViewHolder holder1 = (MallTradeGoodsAdapter.TradeGoodsViewHolder) holder;

        MallTradeGoods mallTradeGoods = goods.get(position);

        holder1.goodsNameView.setText(mallTradeGoods.getGoodsName());
        holder1.attrsView.setText(mallTradeGoods.getAttrs());
        holder1.priceView.setText("¥" + NumberUtils.format(mallTradeGoods.getGoodsPrice(), 2));
        // Each line's own commission is its estimated reward; MallTradeOrderAdapter adds these up
        // for the order's estimated income.
        holder1.incomeView.setText("预估奖励：¥" + NumberUtils.format(mallTradeGoods.getCommission(), 2));
        // Quantity is prefixed with "x ", so 3 items read as "x 3".
        holder1.numView.setText("x " + String.valueOf(mallTradeGoods.getGoodsNum()));

        // into() cancels any earlier Glide load on a recycled image view before loading
        // getGoodsPic.
        com.bumptech.glide.Glide.with(context).load(mallTradeGoods.getGoodsPic()).into(holder1.picView);

    }

    private class TradeGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;  // 商品图片
        private TextView goodsNameView; // 商品名称
        private TextView attrsView; // 商品属性
        private TextView priceView; // 商品价格
        private TextView numView; // 数量
        private TextView incomeView; // 预估收益

        /**
         * Views are found once per holder and reused on every bind.
         */
        TradeGoodsViewHolder(View view){
            super(view);
            picView = (ImageView) view.findViewById(R.id.img_goods);
            goodsNameView = (TextView) view.findViewById(R.id.txt_goods_name);
            attrsView = (TextView) view.findViewById(R.id.txt_goods_attr);
            priceView = (TextView) view.findViewById(R.id.txt_goods_price);
            numView = (TextView) view.findViewById(R.id.txt_num);
            incomeView = (TextView) view.findViewById(R.id.txt_income);
        }
    }
}
