/*
 * Lists bargain goods with picture, name, description and sale price, giving the final row a
 * different background from the rest. Taps on the whole row go to an OnItemClickListener with the
 * view and layout position, while taps on the bargain text go to a separate OnBargainClickListener
 * with only the position. Both listeners are read when the tap happens, so they may be set at any
 * time, and an unset one makes that tap do nothing.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallGoods;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 商城 砍价商品适配器
 */
public class MallBargainGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallGoods> goods;
    private OnItemClickListener itemClickListener;
    private OnBargainClickListener bargainListener;

    public MallBargainGoodsAdapter(Context context, List<MallGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        // ValidateUtils.isListEmpty decides the empty case; otherwise the count is the list size.
        return ValidateUtils.isListEmpty(goods) ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_bargain_goods, parent, false);
        return new BargainGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BargainGoodsViewHolder vh = (BargainGoodsViewHolder) holder;
        MallGoods g = this.goods.get(position);
        // The last row gets the drawable background and all others plain white, e.g. with 4 goods
        // only position 3 gets the drawable; both branches are set because a recycled holder may
        // have been the last row before.
        if (position == goods.size() - 1) {
            vh.rootLayout.setBackgroundResource(R.drawable.shape_rect_mall_bargain_goods_detail_bg_3);
        } else {
            vh.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        vh.nameText.setText(g.getGoodsName());
        vh.descText.setText(g.getGoodsDesc());
        // Only salePrice is shown, passed to NumberUtils.format with 2 as the second argument and
        // prefixed with ¥.
        vh.priceText.setText("¥" + NumberUtils.format(g.getSalePrice(), 2));
        Glide.with(context).load(g.getGoodsPic()).into(vh.picImage);

    }

    /**
     * ViewHolder
     */
    private class BargainGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        /**
         * bargainText is never given text here; it serves only as the tappable bargain control.
         */
        private TextView nameText, descText, priceText, bargainText;
        private LinearLayout rootLayout;

        BargainGoodsViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            priceText = (TextView) itemView.findViewById(R.id.txt_price);
            bargainText = (TextView) itemView.findViewById(R.id.txt_bargain);
            picImage = (ImageView) itemView.findViewById(R.id.img_pic);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_root);

            // The listener sits on the whole row, so a tap anywhere outside a child with its own
            // click listener counts as an item click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // Because bargainText has its own click listener it takes the tap, so a bargain tap
            // does not also report an item click.
            bargainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bargainListener != null) {
                        bargainListener.onBargainClick(getLayoutPosition());
                    }
                }

            });

        }
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置砍价事件
     */
    public void setOnBargainClickListener(OnBargainClickListener listener) {
        bargainListener = listener;
    }


    /**
     * 砍价接口
     */
    public interface OnBargainClickListener {
        void onBargainClick(int position);
    }

}
