/*
 * Binds a list of ScodeAllowance records to RecyclerView rows and can add one footer row, the
 * bottom refresh view, after the data. getItemCount, getItemViewType and onCreateViewHolder all
 * depend on whether footerView is set. The footer sits at index allowanceList.size() and is
 * counted only while the list has at least one item. onBindViewHolder fills data rows only; the
 * footer holder wraps the shared footerView and is never bound. Row taps go to the listener given
 * to setOnItemClickListener, with the row's layout position.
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
import com.jalsavan.commission.entity.ScodeAllowance;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 服务津贴, 适配器
 */
public class AllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, so a caller that changes the list must also call a notify method on the
     * adapter before the rows update.
     */
    private List<ScodeAllowance> allowanceList;

    public AllowanceAdapter(Context context, List<ScodeAllowance> list) {
        this.context = context;
        this.allowanceList = list;
    }

    /**
     * 底部刷新控件
     */
    private View footerView;

    /**
     * 设置底部刷新控件
     *
     * @param footerView View
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Reports the footer at index size(), the slot getItemViewType treats as TYPE_FOOTER; with
        // a null or empty list no insert is reported, because getItemCount does not count the
        // footer then.
        if (!ValidateUtils.isListEmpty(allowanceList)) {
            notifyItemInserted(allowanceList.size());
        }
    }

    @Override
    public int getItemCount() {
        // Without a footer the count is 0 for a null list, otherwise size; with a footer it is 0
        // for an empty list, otherwise size + 1, e.g. 5 allowances give 6 rows with the footer at
        // index 5.
        return footerView == null ? (allowanceList == null ? 0 : allowanceList.size()) : (ValidateUtils.isListEmpty(allowanceList) ? 0 : allowanceList.size() + 1);
    }

    /**
     * View类型
     * 1.0 布局底部显示刷新控件
     * 2.1 列表显示的数据
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Only index allowanceList.size() is the footer, and only while footerView is set; every
        // other position is a data row.
        return (footerView != null && position == allowanceList.size()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AllowanceViewHolder viewHolder;
        if (footerView != null && viewType == TYPE_FOOTER) {
            // Every footer-type holder wraps the same footerView instance.
            viewHolder = new AllowanceViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_scode_allowance, parent, false);
            viewHolder = new AllowanceViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind.
        if (getItemViewType(position) != TYPE_FOOTER) {
            ScodeAllowance bean = allowanceList.get(position);
            AllowanceViewHolder viewHolder = (AllowanceViewHolder) holder;
            viewHolder.numText.setText(bean.getOrderCount() + "单");
            viewHolder.moneyText.setText("¥" + NumberUtils.format(bean.getTotalTransaction(), 2));
            viewHolder.percentText.setText("¥" + NumberUtils.format(bean.getSettlementMoney(), 2));
            // The proportion is multiplied by 100 before formatting, e.g. 0.0125 becomes 1.25 and
            // is shown with a trailing %.
            viewHolder.percentageText.setText(NumberUtils.format(bean.getProportions() * 100, 3) + "%");
            long time=bean.getSettlementTime();
            viewHolder.timeText.setText(DateUtils.formatDate(time));
            // State 1 shows settled with grey date text; any other value shows unsettled with
            // theme-blue date text. Both branches set the text, background and colour, so a
            // recycled holder keeps nothing from its last row.
            if (bean.getSettlementState() == 1) {
                viewHolder.statusText.setText("已结算");
                viewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i_e);
                viewHolder.timeText.setTextColor(Color.parseColor("#cccccc"));
            } else {
                viewHolder.statusText.setText("未结算");
                viewHolder.statusLayout.setBackgroundResource(R.drawable.pr_te_al_i);
                viewHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
            }
        }
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class AllowanceViewHolder extends RecyclerView.ViewHolder {

        private TextView percentageText; //结算比例
        private TextView timeText; //结算日期
        private TextView timeHourText; //结算时分
        private TextView statusText; //结算状态
        private TextView numText; //交单数
        private TextView moneyText; //合计金额
        private TextView percentText; //结算金额
        private LinearLayout statusLayout;

        AllowanceViewHolder(View itemView) {
            super(itemView);

            // The footer view has none of the row's child views, so the lookups and the click
            // listener are skipped for it; its holder keeps null fields, which works only because
            // onBindViewHolder never binds the footer.
            if (itemView != footerView) {
                percentageText = (TextView) itemView.findViewById(R.id.txt_percentage);
                timeText = (TextView) itemView.findViewById(R.id.txt_time);
                timeHourText = (TextView) itemView.findViewById(R.id.txt_time_hour);
                statusText = (TextView) itemView.findViewById(R.id.txt_status);
                numText = (TextView) itemView.findViewById(R.id.txt_num);
                moneyText = (TextView) itemView.findViewById(R.id.txt_money);
                percentText = (TextView) itemView.findViewById(R.id.txt_per);
                statusLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_status);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // getLayoutPosition is read when the tap happens, so it gives the
                            // row's current index rather than its index when the holder was
                            // created.
                            itemClickListener.onItemClick(v, getLayoutPosition());
                        }
                    }
                });
            }
        }
    }
}
