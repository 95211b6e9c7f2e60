/*
 * Lists mall orders as cards, each holding a nested RecyclerView of its goods backed by a fresh
 * MallTradeGoodsAdapter. Binding sums the goods' commissions into an estimated income, shows the
 * order's own commission as the actual income when it is above zero and the sum otherwise, and
 * shows the actual-income row only for settled orders. Three optional listeners, for the detail
 * area, transport text and buyer text, each receive the card's layout position read at click time.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallTrade;
import com.jalsavan.commission.entity.MallTradeGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 商城订单Adapter
 *
 */
public class MallTradeOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTrade> trades;

    /**
     * Each may stay null; the click handlers check and drop the tap.
     */
    private DetailClickListener detailListener;
    private TransportClickListener transportListener;
    private BuyerClickListener buyerListener;

    public MallTradeOrderAdapter(Context context, List<MallTrade> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        return trades == null ? 0 : trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Only one holder type exists, so onBindViewHolder casts without checking.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_trade_order, parent, false);
        RecyclerView.ViewHolder holder = new TradeOrderViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallTradeOrderAdapter.TradeOrderViewHolder holder1 = (MallTradeOrderAdapter.TradeOrderViewHolder) holder;
        MallTrade mallTrade = trades.get(position);

        // The first card hides its top line so no separator sits above the list; both branches set
        // visibility because holders are recycled.
        if (position == 0) {
            holder1.topLineView.setVisibility(View.GONE);
        } else {
            holder1.topLineView.setVisibility(View.VISIBLE);
        }

        holder1.timeView.setText(mallTrade.getCreateTime());

        List<MallTradeGoods> mallTradeGoods = mallTrade.getGoodsList();
        // A new inner adapter is set on each bind, so a recycled card never shows the previous
        // order's goods; getGoodsList must not be null, as the loop below iterates it.
        holder1.goodsRecycler.setAdapter(new MallTradeGoodsAdapter(context, mallTradeGoods));

        // Example: commissions 1.5 and 2.25 give totalIncome 3.75, which fills the estimated
        // income and, when the order commission is 0, the actual income too.
        double totalIncome = 0d;
        for (MallTradeGoods goods : mallTradeGoods) {
            totalIncome += goods.getCommission();
        }
        holder1.incomeView.setText("¥" + NumberUtils.format(totalIncome, 2));

        double commission = mallTrade.getCommission();
        // Only a positive order commission is shown as-is; zero or negative falls back to the
        // summed estimate.
        if (commission > 0) {
            holder1.actualIncomeView.setText("¥" + NumberUtils.format(commission, 2));
        } else {
            holder1.actualIncomeView.setText("¥" + NumberUtils.format(totalIncome, 2));
        }

        // Status 1 shows settled in gray and reveals the actual-income row; any other value shows
        // pending in theme blue and hides it, so actualIncomeView is filled on every bind even
        // when unseen.
        if (mallTrade.getSettlementStatus() == 1) {
            holder1.statusView.setText("已结算");
            holder1.statusView.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
            holder1.actualIncomeLayout.setVisibility(View.VISIBLE);
        } else {
            holder1.statusView.setText("待结算");
            holder1.statusView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
            holder1.actualIncomeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the card's views once and wires its three click targets; the inner list is configured
     * here since that only needs doing once per holder.
     */
    private class TradeOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView; // 交易时间
        private TextView statusView; // 结算状态
        private TextView incomeView; // 预估收益
        private TextView actualIncomeView; // 实际收益
        private TextView transportView; // 物流
        private TextView buyerView; // 买家
        private RelativeLayout detailLayout; // 详情
        private ImageView topLineView; // 顶部线条
        private LinearLayout actualIncomeLayout; // 实际收益布局
        private RecyclerView goodsRecycler; // 商品列表

        TradeOrderViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.txt_time);
            statusView = (TextView) view.findViewById(R.id.txt_status);
            incomeView = (TextView) view.findViewById(R.id.txt_income);
            actualIncomeView = (TextView) view.findViewById(R.id.txt_income_actual);
            transportView = (TextView) view.findViewById(R.id.txt_transport);
            buyerView = (TextView) view.findViewById(R.id.txt_buyer);
            detailLayout = (RelativeLayout) view.findViewById(R.id.rLayout_detail);
            topLineView = (ImageView) view.findViewById(R.id.img_top_line);
            actualIncomeLayout = (LinearLayout) view.findViewById(R.id.lLayout_income_actual);
            goodsRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_goods);

            // The inner list lays out nothing without a layout manager; disabling nested scrolling
            // leaves scroll gestures to the outer list, and the inner list is kept from taking
            // focus in touch mode.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detailListener != null) {
                        detailListener.onDetailClick(getLayoutPosition());
                    }
                }
            });

            transportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (transportListener != null) {
                        transportListener.onTransportClick(getLayoutPosition());
                    }
                }
            });

            buyerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (buyerListener != null) {
                        buyerListener.onBuyerClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The setters only store the listener; handlers read the field at click time, so replacing one
     * takes effect on the next tap.
     */
    public void setOnDetailClickListener(DetailClickListener listener) {
        this.detailListener = listener;
    }

    public void setOnTransportClickListener(TransportClickListener listener) {
        this.transportListener = listener;
    }

    public void setOnBuyerClickListener(BuyerClickListener listener) {
        this.buyerListener = listener;
    }

    /**
     * Callbacks carry only the card's layout position, not the view or the MallTrade.
     */
    public interface DetailClickListener {
        void onDetailClick(int position);
    }

    public interface TransportClickListener {
        void onTransportClick(int position);
    }

    public interface BuyerClickListener {
        void onBuyerClick(int position);
    }
}
