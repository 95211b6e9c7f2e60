/*
 * Shows team allowance records with an optional footer view placed after the last record. The
 * footer is given by setFooter and takes the position equal to the list size. getItemCount adds
 * one for it only when the list has records, so an empty list shows neither records nor footer.
 * getItemViewType marks that last position as TYPE_FOOTER; onCreateViewHolder wraps the supplied
 * footer view instead of inflating a layout, and onBindViewHolder skips it. Record rows show order
 * count, turnover, reward, share percentage and settlement period, and the settled state changes
 * the colors.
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
import com.jalsavan.commission.entity.TerminalAllowance;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * @describe 团队津贴
 */
public class TerminalAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TerminalAllowance> allowances;
    /**
     * Returned for the single position just after the last record when a footer is set.
     */
    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int TYPE_ITEM = 1;  //说明是不带有header和footer的
    /**
     * The same View instance is wrapped by the footer holder, and the holder constructor compares
     * against it to skip the lookups used for record rows.
     */
    private View footerView;
    private OnItemClickListener listener;

    public TerminalAllowanceAdapter(Context context, List<TerminalAllowance> allowances) {
        this.context = context;
        this.allowances = allowances;
    }

    /**
     * Records the footer and then announces one inserted row at index size, which is where
     * getItemViewType puts the footer. The insert is announced only for a non-empty list, because
     * for an empty list getItemCount hides the footer and no row appears.
     */
    public void setFooter(View footer) {
        this.footerView = footer;
        if (!ValidateUtils.isListEmpty(allowances)) {
            notifyItemInserted(allowances.size());
        }
    }

    /**
     * Without a footer the count is the list size, or 0 for a null list. With a footer, 5 records
     * give 6 rows and an empty or null list gives 0.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (footerView == null) {
            size = allowances == null ? 0 : allowances.size();
        } else {
            size = ValidateUtils.isListEmpty(allowances) ? 0 : allowances.size() + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 records and a footer, position 5 is the footer and positions 0 to 4 are records.
        if (footerView != null && position == allowances.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TerminalAllowanceViewHolder holder;
        // The footer holder wraps the caller's view directly, so that view must not already have a
        // parent elsewhere.
        if (footerView != null && viewType == TYPE_FOOTER) {
            holder = new TerminalAllowanceViewHolder(footerView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_terminal_allowance, parent, false);
            holder = new TerminalAllowanceViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returning early keeps allowances.get from being called with index size, which would
        // throw.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        TerminalAllowance allowance = allowances.get(position);
        TerminalAllowanceViewHolder allowanceViewHolder = (TerminalAllowanceViewHolder) holder;
        allowanceViewHolder.numView.setText(allowance.getTeamOrderCount() + "单");                  //团队订单笔数
        allowanceViewHolder.moneyView.setText("¥" + NumberUtils.format(Double.valueOf(allowance.getTeamTransacation()), 2));          //团队交易额
        allowanceViewHolder.perView.setText("¥" + NumberUtils.format(Double.valueOf(allowance.getTeamManageReward()), 2));            //团队管理奖励
        // The share is multiplied by 100 before formatting with 3 as the argument, so a share of
        // 0.125 becomes 12.5 before formatting and is then followed by "%".
        allowanceViewHolder.percentageView.setText(NumberUtils.format(Double.valueOf(allowance.getTeamManageProportions() * 100.0), 3) + "%");    //团队交易占比
        allowanceViewHolder.timeView.setText(allowance.getSettlementTime());                       //结算周期

        //是否已经结算
        if (allowance.getState() == 1) {
            allowanceViewHolder.statusView.setText("已结算");
            allowanceViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i_e);
            allowanceViewHolder.timeView.setTextColor(Color.parseColor("#cccccc"));
        } else {
            allowanceViewHolder.statusView.setText("未结算");
            allowanceViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i);
            allowanceViewHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TerminalAllowanceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout statusLayout;
        private TextView statusView, numView, moneyView, perView, percentageView, timeView, hourView;

        TerminalAllowanceViewHolder(View itemView) {
            super(itemView);

            // The footer holder returns before any lookup, so its view fields stay null and no
            // click listener is attached to the footer.
            if (itemView == footerView) {
                return;
            }

            percentageView = (TextView) itemView.findViewById(R.id.txt_percentage);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            hourView = (TextView) itemView.findViewById(R.id.txt_time_hour);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);

            numView = (TextView) itemView.findViewById(R.id.txt_num);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            perView = (TextView) itemView.findViewById(R.id.txt_per);

            statusLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A tap on a record row reports its layout position, which is also its
                        // index in allowances because the footer comes after all records.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
