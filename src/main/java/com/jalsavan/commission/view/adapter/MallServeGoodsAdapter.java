/*
 * Lists an order's goods for an after-sale request, with a selection tick on each row taken from
 * the item's isChoose flag. A tap anywhere on a row reports the view and its layout position
 * through OnItemClickListener. toggleChoose flips that flag on the model. The tick changes only
 * when the row is bound again, so the host must notify the adapter after toggling.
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
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/*
 * @description
 * 商城订单售后-商品列表适配器
 */
public class MallServeGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Items as passed in. toggleChoose changes these objects directly, so anyone holding the same
     * list sees the new flags.
     */
    private List<MallOrderGoods> goods;

    public MallServeGoodsAdapter(Context context, List<MallOrderGoods> goods) {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order_serve_goods, parent, false);
        return new MallServeGoodsAdapter.ServeGoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServeGoodsViewHolder viewHolder = (ServeGoodsViewHolder) holder;
        MallOrderGoods good = goods.get(position);
        viewHolder.nameText.setText(good.getGoodsName());
        viewHolder.attrText.setText(good.getAttrs());
        viewHolder.priceText.setText("¥"+ NumberUtils.format(good.getGoodsPrice(), 2));
        viewHolder.numText.setText("x "+good.getGoodsNum());
        Glide.with(context).load(good.getGoodsPic()).into(viewHolder.goodsImage);
        // The selected or unselected drawable is set on every bind, so a recycled row always
        // matches its item's flag.
        if (good.isChoose()) {
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_blue);
        }else{
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
        }
    }

    /**
     *  ViewHolder
     */
    private class ServeGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private ImageView chooseIcon;
        private TextView nameText;
        private TextView attrText;
        private TextView priceText;
        private TextView numText;

        ServeGoodsViewHolder(View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.img_goods);
            chooseIcon = itemView.findViewById(R.id.img_choose_ic);
            nameText =itemView.findViewById(R.id.txt_goods_name);
            attrText =itemView. findViewById(R.id.txt_goods_attr);
            priceText = itemView.findViewById(R.id.txt_goods_price);
            numText =itemView.findViewById(R.id.txt_num);
            // The whole row is the tap target. The listener gets the row view and its current
            // layout position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    private OnItemClickListener itemClickListener;


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inverts the flag: false becomes true and true becomes false. It does not notify the adapter,
     * and the position must be a valid index into the list.
     */
    public void toggleChoose(int position) {
        MallOrderGoods good = goods.get(position);
        good.setChoose(!good.isChoose());
    }


}
