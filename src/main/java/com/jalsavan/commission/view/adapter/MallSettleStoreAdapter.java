/*
 * Builds the checkout list grouped by store. Each row shows the store name, the store's goods
 * through a nested MallSettleGoodsAdapter, and a money summary of goods total, postage and amount
 * due, with an optional bargain deduction. orderType from the constructor steers the layout: type
 * 6 hides both the store header and the money summary, and type 7 can show the bargain amount.
 * Postage comes from setPostFee and is charged per store only when the store's free-shipping rules
 * do not apply. It is read at bind time, so after setPostFee the list needs a redraw to show the
 * new figures.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallCart;
import com.jalsavan.commission.entity.MallCartGoods;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class MallSettleStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * 6 hides the store header and money summary, and 7 enables the bargain deduction; other
     * values show the plain summary.
     */
    private int orderType;
    private int memberLevel;
    /**
     * Stays 0 until setPostFee is called, so before that every store shows zero postage.
     */
    private double postFee = 0f;
    private List<MallCart> carts;

    public MallSettleStoreAdapter(Context context, List<MallCart> carts, int orderType) {
        this.context = context;
        this.carts = carts;
        this.orderType = orderType;

        this.memberLevel = AgentSession.getProxyLevel2(context);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_settle_store, parent, false);
        return new MallSettleStoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return carts == null ? 0 : carts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallSettleStoreViewHolder viewHolder = (MallSettleStoreViewHolder)holder;
        MallCart cart = carts.get(position);

        // Visibility is set in both branches because recycled rows keep the state of the store
        // they showed before.
        if (this.orderType == 6) {
            viewHolder.storeLayout.setVisibility(View.GONE);
        }
        else {
            viewHolder.storeLayout.setVisibility(View.VISIBLE);
            viewHolder.storeNameText.setText(cart.getStoreName());
        }

        // A fresh nested adapter is made on every bind, and it reads the member level again on its
        // own.
        viewHolder.goodsRecycler.setAdapter(new MallSettleGoodsAdapter(context, cart.getGoodsList()));

        if (this.orderType == 6) {
            viewHolder.moneyLayout.setVisibility(View.GONE);
        }
        else {
            viewHolder.moneyLayout.setVisibility(View.VISIBLE);

            // Sums unit price times quantity with the same type and member-level rule as
            // MallSettleGoodsAdapter. For example, two type 2 goods at an activity price of 10
            // plus one type 1 item at a sale price of 5 give 2×10 + 1×5 = 25.
            double goodsMoney = 0f;
            for (MallCartGoods goods : cart.getGoodsList()) {
                if (goods.getGoodsType() == 3 || goods.getGoodsType() == 2 || goods.getGoodsType() == 4) {
                    goodsMoney += ( goods.getActivePrice() * goods.getGoodsNum() );
                }
                else if (memberLevel == 3 && goods.getGoodsType() == 5) {
                    goodsMoney += ( goods.getMemberPrice() * goods.getGoodsNum() );
                }
                else {
                    goodsMoney += ( goods.getSalePrice() * goods.getGoodsNum() );
                }
            }

            double jxMoney = 0f;
            // The bargain is deducted only for order type 7 with a positive amount; otherwise
            // jxMoney stays 0 and the total is goods plus postage.
            if (this.orderType == 7 && cart.getAlreadyBargainMoney() > 0f) {
                jxMoney = cart.getAlreadyBargainMoney();
                viewHolder.bargainLayout.setVisibility(View.VISIBLE);
                viewHolder.bargainMoneyText.setText("¥" + NumberUtils.format(jxMoney, 2));
            }
            else {
                viewHolder.bargainLayout.setVisibility(View.GONE);
            }

            // Postage is free when the store ships free or the free-shipping threshold is reached
            double toPayPostFee = 0f;
            // The threshold is compared with the goods total before any bargain deduction. For
            // example, with IsBaoYou not 1, a threshold of 30 and goods of 25, the postage is
            // charged; goods of exactly 30 ship free because the test is strictly less than.
            if (cart.getIsBaoYou() != 1 && goodsMoney < cart.getBaoYou()) {
                toPayPostFee = postFee;
            }
            else {
                toPayPostFee = 0f;
            }

            viewHolder.goodsMoneyText.setText("¥" + NumberUtils.format(goodsMoney, 2));
            viewHolder.postMoneyText.setText("¥" + NumberUtils.format(toPayPostFee, 2));
            // The amount due is postage plus goods minus bargain. For example, goods of 25,
            // postage of 8 and a bargain of 5 give 28.
            viewHolder.totalMoneyText.setText("¥" + NumberUtils.format( ( toPayPostFee + goodsMoney - jxMoney ), 2));
        }
    }

    /**
     * There is no notify call here, so rows already bound keep their old postage and totals until
     * they are rebound.
     */
    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    private class MallSettleStoreViewHolder extends RecyclerView.ViewHolder {

        private TextView storeNameText;
        private TextView goodsMoneyText;
        private TextView postMoneyText;
        private TextView totalMoneyText;
        private TextView bargainMoneyText;
        private LinearLayout storeLayout;
        private LinearLayout moneyLayout;
        private RelativeLayout bargainLayout;
        private RecyclerView goodsRecycler;

        MallSettleStoreViewHolder(View itemView) {
            super(itemView);

            storeNameText = itemView.findViewById(R.id.txt_store_name);
            goodsMoneyText = itemView.findViewById(R.id.txt_goods_money);
            postMoneyText = itemView.findViewById(R.id.txt_post_money);
            totalMoneyText = itemView.findViewById(R.id.txt_total_money);
            bargainMoneyText = itemView.findViewById(R.id.txt_bargain_money);

            storeLayout = itemView.findViewById(R.id.lLayout_store);
            moneyLayout = itemView.findViewById(R.id.lLayout_money);
            bargainLayout = itemView.findViewById(R.id.rLayout_bargain);

            goodsRecycler = itemView.findViewById(R.id.recyclerview_goods);
            // The nested list is vertical with nested scrolling off, so scroll gestures stay with
            // the outer list.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);
        }
    }
}
