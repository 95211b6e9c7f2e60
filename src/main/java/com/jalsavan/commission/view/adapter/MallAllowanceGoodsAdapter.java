/*
 * Lists the goods of one allowance order: picture, name, attributes, price, quantity and, when
 * enabled, an estimated reward line. showIncome is fixed at construction and decides for every row
 * whether the reward text is filled or left empty. There is no click handling;
 * MallAllowanceAdapter builds one of these per order with showIncome false.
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
import com.jalsavan.commission.entity.MallAllowanceGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 商城补贴订单 商品适配器
 */
public class MallAllowanceGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallAllowanceGoods> goods;
    /**
     * Set once in the constructor; showing or hiding rewards afterwards takes a new adapter.
     */
    private boolean showIncome;

    public MallAllowanceGoodsAdapter(Context context, List<MallAllowanceGoods> goods, boolean showIncome) {
        this.context = context;
        this.goods = goods;
        this.showIncome = showIncome;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, as when an order carries no goods list.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_allowance_goods, parent, false);
        return new AllowanceGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllowanceGoodsViewHolder vh = (AllowanceGoodsViewHolder) holder;
        MallAllowanceGoods g = this.goods.get(position);
        vh.nameText.setText(g.getGoodsName());
        vh.attrText.setText(g.getAttrs());
        // The price is passed to NumberUtils.format with 2 as the second argument, and
        // prefixed with ¥.
        vh.priceText.setText("¥" + NumberUtils.format(g.getGoodsPrice(), 2));
        // The else branch clears the text so a recycled holder never keeps a reward line from an
        // earlier bind.
        if (showIncome) {
            vh.incomeText.setText("预估奖励：¥" + NumberUtils.format(g.getGoodsCommission(), 2));
        } else {
            vh.incomeText.setText("");
        }
        // A quantity of 3 shows as "x 3".
        vh.numText.setText("x " + String.valueOf(g.getGoodsNum()));
        // Glide loads the picture into the image view asynchronously using the adapter's context,
        // replacing what a recycled holder showed.
        Glide.with(context).load(g.getGoodsPic()).into(vh.imgGoods);

    }

    /**
     * ViewHolder
     */
    private class AllowanceGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgGoods;
        private TextView nameText, attrText, priceText, incomeText, numText;

        AllowanceGoodsViewHolder(View itemView) {
            super(itemView);
            imgGoods = (ImageView) itemView.findViewById(R.id.img_goods);
            nameText = (TextView) itemView.findViewById(R.id.txt_goods_name);
            attrText = (TextView) itemView.findViewById(R.id.txt_goods_attr);
            priceText = (TextView) itemView.findViewById(R.id.txt_goods_price);
            numText = (TextView) itemView.findViewById(R.id.txt_num);
            incomeText = (TextView) itemView.findViewById(R.id.txt_income);

        }
    }


}
