/*
 * Lists cart entries grouped by store. Each row holds the store name, a whole-store choose icon,
 * and a nested vertical RecyclerView of that store's goods, driven by MallCartGoodsAdapter. The
 * nested adapter reports goods events (choose, click, quantity add, minus, edit, attribute edit)
 * with only a goods index; this adapter adds the store index and calls its own listener of the
 * same kind, so callers get (store, goods) pairs. A tap on the store's choose area reports the
 * store index alone. Every listener is optional and is null-checked when its event fires.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallCart;

import java.util.List;

/**
 * 商城 - 购物车 - 列表适配器
 */
public class MallCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to each nested goods adapter and used to build the nested layout managers.
     */
    private Context context;

    private List<MallCart> cartList;

    public MallCartAdapter(Context context, List<MallCart> cartList) {
        this.context = context;
        this.cartList = cartList;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return cartList == null ? 0 : cartList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_cart, parent,
                false);
        return new CartHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CartHolder cartHolder = (CartHolder) holder;
        MallCart mallCart = cartList.get(position);
        // The divider above a store is hidden only for the first row. The else branch restores it
        // on a recycled holder that once showed position 0.
        if (position == 0) {
            cartHolder.topLine.setVisibility(View.GONE);
        } else {
            cartHolder.topLine.setVisibility(View.VISIBLE);
        }
        cartHolder.storeName.setText(mallCart.getStoreName());
        //是否已选中
        if (mallCart.isChoose()) {
            // The icon only reflects MallCart.isChoose; nothing in this adapter changes that flag.
            cartHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_red);
        } else {
            cartHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
        }
        //数据适配
        MallCartGoodsAdapter adapter = new MallCartGoodsAdapter(context, mallCart.getGoodsList());
        // A new MallCartGoodsAdapter is built on every bind, so the nested list always shows the
        // goods of the store now bound to this holder.
        cartHolder.goodsList.setAdapter(adapter);
        //设置相应监听
        adapter.setOnGoodsChooseListener(new MallCartGoodsAdapter.OnGoodsChooseListener() {
            @Override
            public void onGoodsChoose(int gPosition) {
                if (goodsChooseListener != null) {
                    // position is the store index captured when this row was bound, and gPosition
                    // comes from the nested adapter. If the nested adapter reports 2 inside the
                    // store bound at position 1, the outer listener gets (1, 2).
                    goodsChooseListener.onGoodsChoose(position, gPosition);
                }
            }
        });
        adapter.setOnGoodsClickListener(new MallCartGoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(int gPosition) {
                if (goodsClickListener != null) {
                    goodsClickListener.onGoodsClick(position, gPosition);
                }
            }
        });
        // Quantity add, minus and edit use the same forwarding, each to its own outer listener, so
        // setting one does not enable the others.
        adapter.setOnNumAddListener(new MallCartGoodsAdapter.OnNumAddListener() {
            @Override
            public void onNumAdd(int gPosition) {
                if (numAddListener != null) {
                    numAddListener.onNumAdd(position, gPosition);
                }
            }
        });
        adapter.setOnNumMinusListener(new MallCartGoodsAdapter.OnNumMinusListener() {
            @Override
            public void onNumMinus(int gPosition) {
                if (numMinusListener != null) {
                    numMinusListener.onNumMinus(position, gPosition);
                }
            }
        });
        adapter.setOnNumEditListener(new MallCartGoodsAdapter.OnNumEditListener() {
            @Override
            public void onNumEdit(int gPosition) {
                if (numEditListener != null) {
                    numEditListener.onNumEdit(position, gPosition);
                }
            }
        });
        // Attribute edits are forwarded the same way, as the store index from bind time plus the
        // nested goods index.
        adapter.setOnAttrEditListener(new MallCartGoodsAdapter.OnAttrEditListener() {
            @Override
            public void onAttrEdit(int gPosition) {
                if (attrEditListener != null) {
                    attrEditListener.onAttrEdit(position, gPosition);
                }
            }
        });
    }

    /**
     * 店铺视图持有者
     */
    private class CartHolder extends RecyclerView.ViewHolder {

        //控件
        private LinearLayout chooseAllLayout;
        private ImageView chooseIcon;
        private ImageView topLine;

        private TextView storeName;
        private RecyclerView goodsList;

        /**
         * Builds the nested list's setup once per inflated row, not per bind.
         */
        CartHolder(View view) {
            super(view);
            chooseAllLayout = (LinearLayout) view.findViewById(R.id.lLayout_choose_all);
            chooseIcon = (ImageView) view.findViewById(R.id.img_choose_ic_all);
            topLine = (ImageView) view.findViewById(R.id.img_top_line);
            storeName = (TextView) view.findViewById(R.id.txt_store_name);
            goodsList = (RecyclerView) view.findViewById(R.id.recyclerview_goods);
            // Each nested list gets its own LinearLayoutManager, because a layout manager can
            // belong to only one RecyclerView.
            goodsList.setLayoutManager(new LinearLayoutManager(context));
            // Nested scrolling is turned off so the inner list does not scroll separately inside
            // the outer one. Focusable-in-touch-mode is turned off so the inner list does not take
            // focus in touch mode.
            goodsList.setNestedScrollingEnabled(false);
            goodsList.setFocusableInTouchMode(false);
            chooseAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (storeClickListener != null) {
                        // Store taps read getLayoutPosition at tap time. The goods events instead
                        // carry the store position captured at bind time.
                        storeClickListener.onStoreClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    //店铺点击事件
    private OnStoreClickListener storeClickListener;

    /**
     * Receives only the store row index. The whole-store choose area is the only source of this
     * event.
     */
    public interface OnStoreClickListener {
        void onStoreClick(int position);
    }

    public void setOnStoreClickListener(OnStoreClickListener listener) {
        this.storeClickListener = listener;
    }

    //购物项选中事件
    private OnGoodsChooseListener goodsChooseListener;

    /**
     * sPosition is the store row and gPosition is the goods index within that store's list. The
     * other goods-level interfaces below use the same pair.
     */
    public interface OnGoodsChooseListener {
        void onGoodsChoose(int sPosition, int gPosition);
    }

    /**
     * Replaces any earlier listener. Null stops forwarding of choose events; the other setters
     * below behave the same way for their own events.
     */
    public void setOnGoodsChooseListener(OnGoodsChooseListener listener) {
        this.goodsChooseListener = listener;
    }

    //购物项点击事件
    private OnGoodsClickListener goodsClickListener;

    public interface OnGoodsClickListener {
        void onGoodsClick(int sPosition, int gPosition);
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.goodsClickListener = listener;
    }

    //同类商品数量增加事件
    private OnNumAddListener numAddListener;

    public interface OnNumAddListener {
        void onNumAdd(int sPosition, int gPosition);
    }

    public void setOnNumAddListener(OnNumAddListener listener) {
        this.numAddListener = listener;
    }

    //同类商品数量减少事件
    private OnNumMinusListener numMinusListener;

    public interface OnNumMinusListener {
        void onNumMinus(int sPosition, int gPosition);
    }

    public void setOnNumMinusListener(OnNumMinusListener listener) {
        this.numMinusListener = listener;
    }

    //商品数量编辑事件
    private OnNumEditListener numEditListener;

    public interface OnNumEditListener {
        void onNumEdit(int sPosition, int gPosition);
    }

    public void setOnNumEditListener(OnNumEditListener listener) {
        this.numEditListener = listener;
    }

    //商品点击编辑属性事件
    private OnAttrEditListener attrEditListener;

    public interface OnAttrEditListener {
        void onAttrEdit(int sPosition, int gPosition);
    }

    public void setOnAttrEditListener(OnAttrEditListener listener) {
        this.attrEditListener = listener;
    }
}
