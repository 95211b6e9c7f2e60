/*
 * Lists FposAllowance settlement records and can add one footer view after the last record. Each
 * record shows order count, total transaction, settlement money, proportion as a percentage,
 * settlement date and a settled or unsettled status. The footer works through view types:
 * getItemCount adds a slot for it, and getItemViewType marks index allowanceList.size() as
 * TYPE_FOOTER. onCreateViewHolder wraps the footer view itself, and both the holder constructor
 * and onBindViewHolder skip lookups and binding for it.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.FposAllowance;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * Fpos津贴
 */
public class FposAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<FposAllowance> allowanceList;

    /**
     * The single view used as the footer, null until addFooterView. A holder compares its view
     * with it by identity to tell whether it is the footer.
     */
    private View footerView;

    private OnItemClickListener onItemClickListener;

    public FposAllowanceAdapter(Context context, List<FposAllowance> allowanceList) {
        this.context = context;
        this.allowanceList = allowanceList;
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        // Reports one insertion at the index just past the last record, which is where
        // getItemViewType puts the footer.
        notifyItemInserted(allowanceList.size());
    }

    @Override
    public int getItemCount() {
        // Examples: no footer and 3 records gives 3. A footer and 3 records gives 4, with the
        // footer at index 3. A footer and an empty list gives 0, so the footer never shows alone.
        int itemCount = 0;

        if (footerView == null) {
            itemCount = allowanceList == null ? 0 : allowanceList.size();
        } else {
            if (!ValidateUtils.isListEmpty(allowanceList)) {
                itemCount = allowanceList.size() + 1;
            }
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;

        // Only the slot right after the last record is the footer; every other position is a data
        // row.
        if (footerView != null && position == allowanceList.size()) {
            viewType = TYPE_FOOTER;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // The footerView check keeps a type of 0 from using the footer path while no footer has
        // been added.
        if (footerView != null && viewType == TYPE_FOOTER) {
            holder = new FposAllowanceHolder(footerView);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_list_item_fpos_allowance, parent, false);
            holder = new FposAllowanceHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again here so the footer slot, whose holder has no child views
        // found, is never bound.
        int itemViewType = getItemViewType(position);
        if (itemViewType != TYPE_FOOTER) {

            FposAllowance allowance = allowanceList.get(position);

            FposAllowanceHolder allowanceHolder = (FposAllowanceHolder) holder;

            allowanceHolder.numText.setText(allowance.getOrderCount() + "单");

            allowanceHolder.moneyText.setText("¥" + NumberUtils.format(allowance.getTotalTransaction(), 2));

            allowanceHolder.perText.setText("¥" + NumberUtils.format(allowance.getSettlementMoney(), 2));

            // The proportion is multiplied by 100 before formatting with 3 as the second argument.
            // For example, 0.0125 becomes 1.25 and then gets a % sign.
            allowanceHolder.percentageText.setText(NumberUtils.format(allowance.getProportions() * 100, 3) + "%");

            long settlementTime = allowance.getSettlementTime();
            allowanceHolder.timeText.setText(DateUtils.formatDate(settlementTime));

            // State 1 selects the settled look, and any other value shows as unsettled. Both
            // branches set text, background and time colour, so a recycled row never keeps an
            // earlier record's styling.
            if (allowance.getSettlementState() == 1) {
                // 已结算
                allowanceHolder.statusText.setText("已结算");
                allowanceHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i_e);
                allowanceHolder.timeText.setTextColor(Color.parseColor("#cccccc"));
            } else {
                // 未结算
                allowanceHolder.statusText.setText("未结算");
                allowanceHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i);
                allowanceHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
            }
        }

    }

    private class FposAllowanceHolder extends RecyclerView.ViewHolder {

        private TextView percentageText;

        private TextView timeText;

        private TextView timeHourText;

        private TextView statusText;

        private TextView numText;

        private TextView moneyText;

        private TextView perText;

        private LinearLayout statusLayout;

        FposAllowanceHolder(View v) {
            super(v);

            // The footer view is wrapped unchanged, with no child lookups and no click handler.
            if (v != footerView) {
                percentageText = (TextView) v.findViewById(R.id.txt_percentage);
                timeText = (TextView) v.findViewById(R.id.txt_time);
                timeHourText = (TextView) v.findViewById(R.id.txt_time_hour);
                statusText = (TextView) v.findViewById(R.id.txt_status);
                numText = (TextView) v.findViewById(R.id.txt_num);
                moneyText = (TextView) v.findViewById(R.id.txt_money);
                perText = (TextView) v.findViewById(R.id.txt_per);
                statusLayout = (LinearLayout) v.findViewById(R.id.lLayout_status);

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, getLayoutPosition());
                        }
                    }
                });
            }

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
