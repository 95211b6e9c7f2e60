/*
 * Binds a list of refund records to rows. Each row shows the refund number, a nested goods list
 * built by MallOrderGoodsAdapter, and a status label whose text, colour and control area depend on
 * the status code. Taps are forwarded by row position to two optional listeners registered through
 * the setters. Taps on the status area or the goods area, including taps on the nested goods list,
 * go to the detail listener, and taps on the cancel text go to the cancel listener. The list
 * reference is stored as given, so changes to it only show after a notify call on this adapter.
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
import com.jalsavan.commission.entity.MallOrderServe;

import java.util.List;

public class MallOrderServeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for colour lookups and to build the nested goods adapter and its layout manager.
     */
    private Context context;
    /**
     * May be null, in which case getItemCount reports zero and onBindViewHolder is never asked for
     * a row.
     */
    private List<MallOrderServe> serves;

    private OnDetailClickListener detailListener;
    private OnCancelClickListener cancelListener;

    public MallOrderServeAdapter(Context context, List<MallOrderServe> serves) {
        this.context = context;
        this.serves = serves;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order_serve, parent, false);
        return new MallOrderServeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return serves == null ? 0 : serves.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallOrderServeViewHolder viewHolder = (MallOrderServeViewHolder)holder;
        MallOrderServe serve = serves.get(position);

        viewHolder.orderNoText.setText("退款编号：" + serve.getAfterSaleNo());

        // A fresh MallOrderGoodsAdapter is made on every bind, so a recycled row never keeps the
        // goods of the record it showed before.
        viewHolder.goodsRecycler.setAdapter(new MallOrderGoodsAdapter(context, serve.getGoods()));

        // Only status 0 shows the control layout that holds the cancel text, and every other code
        // hides it. For example, status 2 hides the controls and shows the success label in theme
        // blue, the only colour here that is not gray.
        int status = serve.getStatus();
        if (status == 0) {
            viewHolder.controlLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("审核中");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
        }
        else {
            viewHolder.controlLayout.setVisibility(View.GONE);
            switch (status) {
                case 1:
                    viewHolder.statusText.setText("待退款");
                    viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
                    break;
                case 2:
                    viewHolder.statusText.setText("退款成功");
                    viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
                    break;
                case 3:
                    viewHolder.statusText.setText("退款失败");
                    viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
                    break;
                case 4:
                    viewHolder.statusText.setText("退款关闭");
                    viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
                    break;
                case 5:
                    viewHolder.statusText.setText("退款处理中");
                    viewHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_text_gray));
                    break;
                // Codes outside 0 to 5 clear the label text but leave its colour as the recycled
                // row last set it.
                default:
                    viewHolder.statusText.setText("");
                    viewHolder.controlLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.detailListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Looks up the row views once and acts as the click listener for the status area, the goods
     * area and the cancel text.
     */
    private class MallOrderServeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView statusText;
        private TextView orderNoText;
        private TextView cancelText;
        private RelativeLayout statusLayout;
        private RelativeLayout goodsLayout;
        private RecyclerView goodsRecycler;
        private LinearLayout controlLayout;

        MallOrderServeViewHolder(View itemView) {
            super(itemView);

            orderNoText = itemView.findViewById(R.id.txt_order_no);
            statusText = itemView.findViewById(R.id.txt_status);
            cancelText = itemView.findViewById(R.id.txt_cancel);

            goodsLayout = itemView.findViewById(R.id.rLayout_goods);
            statusLayout = itemView.findViewById(R.id.rLayout_status);
            controlLayout = itemView.findViewById(R.id.lLayout_control);

            goodsRecycler = itemView.findViewById(R.id.recyclerview_goods);
            // The nested list is vertical with nested scrolling off, so scroll gestures stay with
            // the outer list.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            goodsRecycler.setNestedScrollingEnabled(false);
            goodsRecycler.setFocusableInTouchMode(false);
            // A tap on the nested goods list counts as a tap on the goods row
            goodsRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any gesture that ends in ACTION_UP, including the end of a drag, fires the
                    // goods click. Returning false leaves the event unconsumed, so the nested list
                    // still gets it.
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        goodsLayout.performClick();
                    }
                    return false;
                }
            });

            statusLayout.setOnClickListener(this);
            goodsLayout.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at tap time, so the index matches the row as currently
            // laid out. The status and goods areas lead to the same detail callback, and a
            // listener that is not set makes the tap do nothing.
            switch (v.getId()) {
                case R.id.rLayout_status:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getLayoutPosition());
                    }
                    break;
                case R.id.rLayout_goods:
                    if (detailListener != null) {
                        detailListener.onDetailClick(getLayoutPosition());
                    }
                    break;
                case R.id.txt_cancel:
                    if (cancelListener != null) {
                        cancelListener.onCancelClick(getLayoutPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Receives the position in the list of the row whose status or goods area was tapped.
     */
    public interface OnDetailClickListener {
        void onDetailClick(int index);
    }

    /**
     * Receives the position of the row whose cancel text was tapped; that text is only visible for
     * status 0 records.
     */
    public interface OnCancelClickListener {
        void onCancelClick(int index);
    }
}
