/*
 * Shows the no-card profit share list in one of two row layouts, trade or upgrade, chosen once by
 * the viewType passed to the constructor. An optional footer row can be appended after the data.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all branch on whether
 * footerView is set. When present, the footer is the last position and has no data bound to it.
 * Each data row shows order counts, money values from NumberUtils.format, the creation date, and a
 * settled or unsettled badge chosen by settlementState.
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
import com.jalsavan.commission.entity.NocardAllowance;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 无卡分润列表适配器
 *
 */
public class NocardAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_TRADE and TYPE_UPGRADE are also the values callers pass as the constructor's viewType.
     * TYPE_FOOTER differs from both so the footer can be told apart.
     */
    private static final int TYPE_TRADE = 0;// 交易分润
    private static final int TYPE_UPGRADE = 1;// 升级分润
    private static final int TYPE_FOOTER = 2;// 列表底部

    private Context context;
    private List<NocardAllowance> allowances;
    /**
     * The single footer view given to addFooterView. Null means there is no footer row.
     */
    private View footerView;
    /**
     * Applies to every data row, because getItemViewType returns it for all non-footer positions.
     */
    private int viewType;// 列表类型：交易分润、升级分润

    public NocardAllowanceAdapter(Context context, List<NocardAllowance> allowances,
                                  int viewType) {
        this.context = context;
        this.allowances = allowances;
        this.viewType = viewType;
    }

    /**
     * Stores the footer and, only when data rows exist, reports one insertion at index
     * allowances.size(), which is the footer's position. For example, with 3 allowances the footer
     * is inserted at 3. With an empty list nothing is notified, which matches getItemCount
     * returning 0 in that case.
     */
    public void addFooterView(View view) {
        footerView = view;

        if (!ValidateUtils.isListEmpty(allowances)) {
            notifyItemInserted(allowances.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever the list is empty, even with a footer set, so the footer is never
        // shown alone. Otherwise the footer adds one row, so 3 allowances give 4.
        if (footerView == null) {
            return ValidateUtils.isListEmpty(allowances) ? 0 : allowances
                    .size();
        } else {
            return ValidateUtils.isListEmpty(allowances) ? 0 : allowances
                    .size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only by being the last position while a footer is set. With 3
        // allowances plus a footer, position 3 gives TYPE_FOOTER and positions 0 to 2 give the
        // field viewType.
        if (footerView != null
                && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // This viewType is the parameter holding the per-row value from getItemViewType; it
        // shadows the field of the same name.
        if (footerView != null
                && viewType == TYPE_FOOTER) {
            // The same footerView object is wrapped each time a footer holder is created.
            holder = new FooterViewHolder(footerView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView;
            // TYPE_UPGRADE gets the upgrade layout. Any other non-footer value, TYPE_TRADE
            // included, gets the trade layout.
            if (viewType == TYPE_UPGRADE) {
                itemView = inflater.inflate(R.layout.view_list_item_nocard_allowance_upgrade, viewGroup,false);
                holder = new AllowanceUpgradeViewHolder(itemView);
            } else {
                itemView = inflater.inflate(R.layout.view_list_item_nocard_allowance_trade, viewGroup,false);
                holder = new AllowanceTradeViewHolder(itemView);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position has no matching allowance and is skipped. Position can index
        // allowances directly because the footer only ever sits after the data.
        if (getItemViewType(position) != TYPE_FOOTER) {
            NocardAllowance allowance = allowances.get(position);
            if (getItemViewType(position) == TYPE_UPGRADE) {
                AllowanceUpgradeViewHolder upgradeViewHolder = (AllowanceUpgradeViewHolder) holder;
                upgradeViewHolder.numView.setText(allowance.getOrderCount() + "单");
                upgradeViewHolder.perView.setText("¥" + NumberUtils.format(allowance.getSettlementMoney(), 2));
                upgradeViewHolder.upgradeView.setText(allowance.getUpgradeCount() + "单");
                upgradeViewHolder.reachView.setText(allowance.getStandardCount() + "单");
                // A zero or negative creation time leaves the text empty, so a recycled row does
                // not keep an old date.
                long settlementTime = allowance.getCreateTime();
                if (settlementTime > 0) {
                    upgradeViewHolder.timeView.setText(DateUtils.formatDate(settlementTime));
                } else {
                    upgradeViewHolder.timeView.setText("");
                }
                // A settlementState of 1 selects the label "已结算", the pr_te_al_i_e background and
                // grey time text. Any other value selects "未结算", pr_te_al_i and the theme blue.
                // Both branches set all three, so a reused row is fully reset.
                if (allowance.getSettlementState() == 1) {
                    upgradeViewHolder.statusView.setText("已结算");
                    upgradeViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i_e);
                    upgradeViewHolder.timeView.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    upgradeViewHolder.statusView.setText("未结算");
                    upgradeViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i);
                    upgradeViewHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
                }
            } else if (getItemViewType(position) == TYPE_TRADE) {
                AllowanceTradeViewHolder tradeViewHolder = (AllowanceTradeViewHolder) holder;
                tradeViewHolder.numView.setText(allowance.getOrderCount() + "单");
                tradeViewHolder.moneyView.setText("¥" + NumberUtils.format(allowance.getTotalTransaction(), 2));
                tradeViewHolder.perView.setText("¥" + NumberUtils.format(allowance.getSettlementMoney(), 2));
                long settlementTime = allowance.getCreateTime();
                if (settlementTime > 0) {
                    tradeViewHolder.timeView.setText(DateUtils.formatDate(settlementTime));
                } else {
                    tradeViewHolder.timeView.setText("");
                }
                if (allowance.getSettlementState() == 1) {
                    tradeViewHolder.statusView.setText("已结算");
                    tradeViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i_e);
                    tradeViewHolder.timeView.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    tradeViewHolder.statusView.setText("未结算");
                    tradeViewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i);
                    tradeViewHolder.timeView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
                }
            }
        }
    }

    // 交易分润
    private class AllowanceTradeViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyView;
        private TextView timeView;
        private TextView statusView;
        private TextView numView;
        private TextView perView;
        private LinearLayout statusLayout;

        AllowanceTradeViewHolder(View itemView) {
            super(itemView);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            perView = (TextView) itemView.findViewById(R.id.txt_per);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_status);
        }
    }

    // 升级分润
    private class AllowanceUpgradeViewHolder extends RecyclerView.ViewHolder {

        private TextView reachView;
        private TextView timeView;
        private TextView statusView;
        private TextView numView;
        private TextView upgradeView;
        private TextView perView;
        private LinearLayout statusLayout;

        AllowanceUpgradeViewHolder(View itemView) {
            super(itemView);
            reachView = (TextView) itemView.findViewById(R.id.txt_reach);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            upgradeView = (TextView) itemView.findViewById(R.id.txt_upgrade);
            perView = (TextView) itemView.findViewById(R.id.txt_per);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_status);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
