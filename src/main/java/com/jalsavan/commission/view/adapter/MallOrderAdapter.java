/*
 * Shows a list of mall orders, one row per order. Each row has the order number, a nested goods
 * list drawn by MallOrderGoodsAdapter, a quantity and amount summary, and a set of action buttons
 * that depends on the order's status. onBindViewHolder turns the integer status into a label, a
 * colour and the visible button groups, and asks isAllGoodsNonReturnable whether a completed order
 * shows the after-sale button. OrderViewHolder sends every button tap and every tap on the goods
 * or status area to one onClick. That method passes the row's layout position to whichever of
 * eight optional listeners matches, so the host looks up the order by index in the same list it
 * supplied.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallOrder;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/*
 * @description
 * 商城订单列表适配器
 */
public class MallOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used for theme colours and for building the nested goods list's layout manager and adapter.
     */
    private Context context;
    /**
     * Kept as passed in and never copied, so the host must notify the adapter after it changes
     * this list.
     */
    private List<MallOrder> orders;

    public MallOrderAdapter(Context context, List<MallOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single default view type.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order, parent, false);
        return new MallOrderAdapter.OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        MallOrder order = orders.get(position);
        viewHolder.orderNoText.setText("订单编号：" + order.getOrderNo());
        List<MallOrderGoods> orderGoods = order.getOrderGoods();
        // A new goods adapter is set on every bind, so a recycled row never keeps the previous
        // order's goods. It reads the order's own goods list.
        MallOrderGoodsAdapter adapter = new MallOrderGoodsAdapter(context, orderGoods);
        viewHolder.goodsRecycler.setAdapter(adapter);
        // Sums the quantity of each goods line. For example, lines with quantities 2 and 3 give 5,
        // which is shown as "共5件商品".
        int goodNums = 0;
        for (MallOrderGoods good : orderGoods) {
            goodNums += good.getGoodsNum();
        }
        // The summary shows order money and delivery cost separately, each passed to
        // NumberUtils.format with 2.
        viewHolder.actualMoneyText.setText("共" + goodNums + "件商品  实付：¥" + NumberUtils.format(order.getOrderMoney(),2) + " (配送费¥" + NumberUtils.format(order.getDesCost(),2) + ")");
        // The amount due shows the same order money as the summary line.
        viewHolder.toPayMoneyText.setText("¥"+ NumberUtils.format(order.getOrderMoney(),2));
        // Statuses 0, 10, 20, 30 and 40 each set a label, a colour and which groups are visible.
        // Any other value goes to default.
        switch (order.getOrderStatus()) {
            case 0:
                viewHolder.statusText.setText("等待支付");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_theme_red_mall));
                // An unpaid order shows the bar with the amount due and the not-paid group, and
                // hides the delivered and done groups.
                viewHolder.controlLayout.setVisibility(View.VISIBLE);
                viewHolder.toPayMoneyLayout.setVisibility(View.VISIBLE);
                viewHolder.notPayLayout.setVisibility(View.VISIBLE);
                viewHolder.hasDeliverLayout.setVisibility(View.GONE);
                viewHolder.doneLayout.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.statusText.setText("等待商家发货");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_theme_red_mall));
                // Status 10 hides the whole control bar, so no action button is reachable for this
                // row.
                viewHolder.controlLayout.setVisibility(View.GONE);
                break;
            case 20:
                viewHolder.statusText.setText("配送中");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_theme_red_mall));
                viewHolder.controlLayout.setVisibility(View.VISIBLE);
                // In delivery, only the delivered group is shown inside the bar.
                viewHolder.toPayMoneyLayout.setVisibility(View.GONE);
                viewHolder.notPayLayout.setVisibility(View.GONE);
                viewHolder.hasDeliverLayout.setVisibility(View.VISIBLE);
                viewHolder.doneLayout.setVisibility(View.GONE);
                break;
            case 30:
                viewHolder.statusText.setText("交易完成");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_gray));
                viewHolder.controlLayout.setVisibility(View.VISIBLE);
                viewHolder.toPayMoneyLayout.setVisibility(View.GONE);
                viewHolder.notPayLayout.setVisibility(View.GONE);
                viewHolder.hasDeliverLayout.setVisibility(View.GONE);
                // The done group is shared with status 40. Its comment and after-sale buttons are
                // then switched on or off one by one.
                viewHolder.doneLayout.setVisibility(View.VISIBLE);
                // Either flag equal to 1 hides the comment button. For example, isEvaluate 0 with
                // tradeType 1 still hides it; only both values other than 1 show it.
                if (order.getIsEvaluate() == 1||order.getTradeType()==1) {
                    viewHolder.commentText.setVisibility(View.GONE);
                }else{
                    viewHolder.commentText.setVisibility(View.VISIBLE);
                }
                // The after-sale button follows the helper below, which returns true only when
                // every condition listed there holds.
                if (isAllGoodsNonReturnable(order)) {
                    viewHolder.serveText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.serveText.setVisibility(View.GONE);
                }
                break;
            case 40:
                viewHolder.statusText.setText("已取消");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_gray));
                viewHolder.controlLayout.setVisibility(View.VISIBLE);
                viewHolder.toPayMoneyLayout.setVisibility(View.GONE);
                viewHolder.notPayLayout.setVisibility(View.GONE);
                viewHolder.hasDeliverLayout.setVisibility(View.GONE);
                // Cancelled orders reuse the done group but always hide its comment and after-sale
                // buttons.
                viewHolder.doneLayout.setVisibility(View.VISIBLE);
                viewHolder.commentText.setVisibility(View.GONE);
                viewHolder.serveText.setVisibility(View.GONE);
                break;
            default:
                // An unknown status empties the label and hides the bar; the label colour is not
                // changed.
                viewHolder.statusText.setText("");
                viewHolder.controlLayout.setVisibility(View.GONE);
                break;
        }


    }

    /**
     *   是否显示售后入口：售后状态为0、结算状态不为1，且至少有一件商品的 canReturn 为0
     * @param order
     * @return
     */
    private boolean isAllGoodsNonReturnable(MallOrder order){
        //售后状态
        int refundStatus = order.getAferSaleStatus();
        // Any non-zero after-sale status blocks the entry before the goods are checked.
        if (refundStatus != 0) {
            return false;
        }
        //结算状态
        int settlementStatus = order.getSettlementStatus();
        // Only a settlement status of exactly 1 blocks the entry; every other value passes.
        if (settlementStatus == 1) {
            return false;
        }
        List<MallOrderGoods> goods = order.getOrderGoods();
        // A goods list that ValidateUtils reports as empty gives false.
        if(ValidateUtils.isListEmpty(goods)){
            return false;
        }
        // Stops at the first item whose canReturn is 0. For example, canReturn values [1, 0]
        // return true at the second item, and [1, 1] fall through to false.
        for(MallOrderGoods good :goods){
            if(good.getCanReturn()==0){
                return true;
            }
        }
        return false;
    }


    /**
     *  ViewHolder
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView orderNoText;
        private TextView statusText;
        private RecyclerView goodsRecycler;

        private TextView actualMoneyText;
        private TextView toPayMoneyText;
        private RelativeLayout controlLayout;
        private LinearLayout toPayMoneyLayout;

        private LinearLayout notPayLayout;

        private LinearLayout hasDeliverLayout;

        private LinearLayout doneLayout;

        private TextView payText;
        private TextView cancelText;

        private TextView serveText;

        private TextView sureText;

        private TextView transportText;

        private TextView deleteText;

        private TextView commentText;

        /**
         * goodsLayout is the target that taps on the inner goods list are forwarded to. Together
         * with statusLayout, it opens the order details.
         */
        private RelativeLayout goodsLayout;
        private RelativeLayout statusLayout;

        OrderViewHolder(View itemView) {
            super(itemView);
            orderNoText = itemView.findViewById(R.id.txt_order_no);
            statusText =itemView.findViewById(R.id.txt_status);
            transportText = itemView.findViewById(R.id.txt_transport);
            cancelText = itemView.findViewById(R.id.txt_cancel);
            payText = itemView.findViewById(R.id.txt_pay);
            sureText = itemView.findViewById(R.id.txt_sure);
            deleteText = itemView.findViewById(R.id.txt_delete);
            commentText = itemView.findViewById(R.id.txt_comment);
            serveText = itemView.findViewById(R.id.txt_serve);
            actualMoneyText =itemView. findViewById(R.id.txt_actual_money);
            toPayMoneyText = itemView.findViewById(R.id.txt_to_pay_money);
            controlLayout = itemView.findViewById(R.id.rLayout_control);
            toPayMoneyLayout =itemView. findViewById(R.id.lLayout_to_pay_money);
            notPayLayout =itemView. findViewById(R.id.lLayout_not_pay);
            hasDeliverLayout = itemView.findViewById(R.id.lLayout_has_deliver);
            doneLayout = itemView.findViewById(R.id.lLayout_done);
            goodsLayout = itemView.findViewById(R.id.rLayout_goods);
            statusLayout = itemView.findViewById(R.id.rLayout_status);
            goodsRecycler = itemView.findViewById(R.id.recyclerview_goods);
            // The nested list needs its own layout manager. A vertical LinearLayoutManager built
            // from the adapter's context is created once per holder.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            // With nested scrolling off, the inner list does not scroll on its own inside the
            // outer list.
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);
            // The inner RecyclerView receives touches on the goods, so a finger lift is turned
            // into a click on goodsLayout. That click reaches the detail listener through onClick.
            goodsRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        goodsLayout.performClick();
                    }
                    // Returning false leaves the event unconsumed, so the inner list still handles
                    // it normally.
                    return false;
                }
            });
            // Nine views share this holder as their click listener, and onClick tells them apart
            // by view id.
            statusLayout.setOnClickListener(this);
            goodsLayout.setOnClickListener(this);
            payText.setOnClickListener(this);
            cancelText.setOnClickListener(this);
            sureText.setOnClickListener(this);
            transportText.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            commentText.setOnClickListener(this);
            serveText.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Each branch checks its listener for null, so a tap with no listener registered does
            // nothing. The position passed is the row's current layout position.
            switch (view.getId()) {
                case R.id.txt_pay:
                    if (payListener != null) {
                        payListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_cancel:
                    if (cancelListener != null) {
                        cancelListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_serve:
                    if (serveListener != null) {
                        serveListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_sure:
                    if (sureListener != null) {
                        sureListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_transport:
                    if (transportListener != null) {
                        transportListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_delete:
                    if (deleteListener != null) {
                        deleteListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_comment:
                    if (commentListener != null) {
                        commentListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.rLayout_goods:
                    if (detailListener != null) {
                        detailListener.onItemClick(getLayoutPosition());
                    }
                    break;
                // The status area and the goods area both open the order details.
                case R.id.rLayout_status:
                    if (detailListener != null) {
                        detailListener.onItemClick(getLayoutPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Each setter below replaces the previous listener. Passing null turns that action off.
     */
    private OnDetailClickListener detailListener;       //订单详情


    public interface OnDetailClickListener {
        void onItemClick(int position);
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        detailListener = listener;
    }

    private OnPayClickListener payListener;             //支付


    public interface OnPayClickListener {
        void onItemClick(int position);
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        payListener = listener;
    }

    private OnCancelClickListener cancelListener;       //取消订单

    public interface OnCancelClickListener {
        void onItemClick(int position);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    private OnSureClickListener sureListener;           //确认收货

    public interface OnSureClickListener {
        void onItemClick(int position);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        sureListener = listener;
    }

    private OnTransportClickListener transportListener; //配送详情

    public interface OnTransportClickListener {
        void onItemClick(int position);
    }

    public void setOnTransportClickListener(OnTransportClickListener listener) {
        transportListener = listener;
    }

    private OnDeleteClickListener deleteListener;       //删除订单

    public interface OnDeleteClickListener {
        void onItemClick(int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    private OnCommentClickListener commentListener;//订单评价


    public interface OnCommentClickListener {
        void onItemClick(int position);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        commentListener = listener;
    }

    private OnServeClickListener serveListener;//售后

    public interface OnServeClickListener {
        void onItemClick(int position);
    }

    public void setOnServeClickListener(OnServeClickListener listener) {
        this.serveListener = listener;
    }

}
