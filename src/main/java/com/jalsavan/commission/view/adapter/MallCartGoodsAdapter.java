/*
 * Shows the goods in a shopping cart, each row with a select marker, picture, type badge, name,
 * attributes, quantity and a price picked by goods type and the user's level. The level is read
 * from AgentSession once in the constructor and used for every bind. The holder handles all its
 * clicks in one onClick that switches on the tapped view's id and forwards just the layout
 * position to one of six listeners: choose, goods, add, minus, quantity edit and attribute edit.
 * The adapter never changes an item itself, so a change shows only once the item in the list is
 * changed and the row is bound again.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 商城 购物车商品适配器
 */
public class MallCartGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null, since getItemCount reads its size without a check.
     */
    private List<MallCartGoods> goods;
    private OnGoodsChooseListener goodsChooseListener;
    private OnGoodsClickListener goodsClickListener;
    private OnNumAddListener numAddListener;
    private OnNumMinusListener numMinusListener;
    private OnNumEditListener numEditListener;
    private OnAttrEditListener attrEditListener;
    /**
     * Taken from AgentSession.getProxyLevel2 at construction, so a later level change is not seen
     * by this adapter.
     */
    private int userLevel;

    public MallCartGoodsAdapter(Context context, List<MallCartGoods> goods) {
        this.context = context;
        this.goods = goods;
        userLevel = AgentSession.getProxyLevel2(context);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_cart_goods, parent, false);
        return new CartGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartGoodsViewHolder vh = (CartGoodsViewHolder) holder;
        MallCartGoods g = this.goods.get(position);
        vh.nameText.setText(g.getGoodsName());
        vh.attrText.setText(g.getGoodsAttrs());
        int goodsType = g.getGoodsType();
        // Types 2, 3 and 4 show activePrice and a badge of their own: 3 gets mh_li_ic_x, 2 gets
        // mh_li_ic_t and 4 falls through to mh_li_ic_n.
        if (goodsType == 3
                || goodsType == 2
                || goodsType == 4) {
            vh.priceText.setText("¥" + NumberUtils.format(g.getActivePrice(), 2));
            if (goodsType == 3) {
                vh.typeIcon.setBackgroundResource(R.drawable.mh_li_ic_x);
            } else if (goodsType == 2) {
                vh.typeIcon.setBackgroundResource(R.drawable.mh_li_ic_t);
            } else {
                vh.typeIcon.setBackgroundResource(R.drawable.mh_li_ic_n);
            }
        } else {
            // Only type 5 for a user at level 3 shows memberPrice; e.g. type 5 at level 2, or type
            // 1 at level 3, shows salePrice.
            if (userLevel == 3 && goodsType == 5) {
                vh.priceText.setText("¥" + NumberUtils.format(g.getMemberPrice(), 2));
            } else {
                vh.priceText.setText("¥" + NumberUtils.format(g.getSalePrice(), 2));
            }
            // A transparent background clears any badge a recycled holder showed for an earlier
            // type.
            vh.typeIcon.setBackgroundResource(R.drawable.trans_bg);
        }
        // Shows the stored quantity only; the plus, minus and quantity taps below never change it
        // here.
        vh.numText.setText(String.valueOf(g.getGoodsNum()));
        Glide.with(context).load(g.getGoodsPic()).into(vh.goodsImage);
        // The marker follows isChoose on every bind, so toggling the flag shows only after the row
        // is rebound.
        if (g.isChoose()) {
            vh.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_red);
        } else {
            vh.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
        }

    }

    /**
     * ViewHolder
     */
    private class CartGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout chooseLayout;
        private ImageView chooseIcon, goodsImage, typeIcon;
        private TextView nameText, attrText, priceText, minusText, plusText, numText;
        private RelativeLayout goodsLayout;
        private FrameLayout attrLayout;

        /**
         * One listener, the holder itself, serves all seven tappable views, and onClick tells them
         * apart by id.
         */
        CartGoodsViewHolder(View itemView) {
            super(itemView);
            chooseLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_choose);
            chooseIcon = (ImageView) itemView.findViewById(R.id.img_choose_ic);
            goodsImage = (ImageView) itemView.findViewById(R.id.img_goods);
            typeIcon = (ImageView) itemView.findViewById(R.id.img_pic_type);
            nameText = (TextView) itemView.findViewById(R.id.txt_goods_name);
            attrText = (TextView) itemView.findViewById(R.id.txt_goods_attr);
            priceText = (TextView) itemView.findViewById(R.id.txt_goods_price);
            minusText = (TextView) itemView.findViewById(R.id.txt_minus);
            plusText = (TextView) itemView.findViewById(R.id.txt_plus);
            numText = (TextView) itemView.findViewById(R.id.txt_num);
            goodsLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_goods);
            attrLayout = (FrameLayout) itemView.findViewById(R.id.fLayout_goods_attr);
            chooseLayout.setOnClickListener(this);
            goodsImage.setOnClickListener(this);
            plusText.setOnClickListener(this);
            minusText.setOnClickListener(this);
            numText.setOnClickListener(this);
            attrLayout.setOnClickListener(this);
            goodsLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each case reads getLayoutPosition at click time so the position matches the row's
            // current place; an id not listed does nothing.
            switch (v.getId()) {
                case R.id.lLayout_choose:   //选择布局
                    if (goodsChooseListener != null) {
                        goodsChooseListener.onGoodsChoose(getLayoutPosition());
                    }
                    break;
                // The picture and the goods layout both report onGoodsClick, so either tap leads
                // to the same action.
                case R.id.img_goods:    //商品图片
                    if (goodsClickListener != null) {
                        goodsClickListener.onGoodsClick(getLayoutPosition());
                    }
                    break;
                case R.id.rLayout_goods://商品布局
                    if (goodsClickListener != null) {
                        goodsClickListener.onGoodsClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_plus:     //商品加
                    if (numAddListener != null) {
                        numAddListener.onNumAdd(getLayoutPosition());
                    }
                    break;
                case R.id.txt_minus:    //商品减
                    if (numMinusListener != null) {
                        numMinusListener.onNumMinus(getLayoutPosition());
                    }
                    break;
                case R.id.txt_num:      //商品数量
                    if (numEditListener != null) {
                        numEditListener.onNumEdit(getLayoutPosition());
                    }
                    break;
                case R.id.fLayout_goods_attr:   //商品属性
                    if (attrEditListener != null) {
                        attrEditListener.onAttrEdit(getLayoutPosition());
                    }
                    break;
            }
        }
    }


    /**
     * 监听接口
     */
    public void setOnGoodsChooseListener(OnGoodsChooseListener listener) {
        // Each setter replaces any earlier listener of its kind; null makes the matching tap do
        // nothing, since onClick checks for null.
        this.goodsChooseListener = listener;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.goodsClickListener = listener;
    }

    public void setOnNumAddListener(OnNumAddListener listener) {
        this.numAddListener = listener;
    }

    public void setOnNumMinusListener(OnNumMinusListener listener) {
        this.numMinusListener = listener;
    }

    public void setOnNumEditListener(OnNumEditListener listener) {
        this.numEditListener = listener;
    }

    public void setOnAttrEditListener(OnAttrEditListener listener) {
        this.attrEditListener = listener;
    }

    /**
     * Each interface receives only the row position; the caller maps it back to the MallCartGoods
     * in the list it passed in.
     */
    public interface OnGoodsChooseListener {
        void onGoodsChoose(int position);
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(int position);
    }

    /**
     * The adapter checks no bounds on the quantity, so any limit on adding or removing has to be
     * kept by the listener.
     */
    public interface OnNumAddListener {
        void onNumAdd(int position);
    }

    public interface OnNumMinusListener {
        void onNumMinus(int position);
    }

    public interface OnNumEditListener {
        void onNumEdit(int position);
    }

    public interface OnAttrEditListener {
        void onAttrEdit(int position);
    }

}
