/*
 * Fills RecyclerView rows with terminal records, one per list item, showing number, employee name,
 * activation state and time, and an earnings figure. onBindViewHolder picks the status text,
 * background and colours from the activation state. The earnings shown are refundMoney plus the
 * activation commission, and the deposit label is shown only when refundMoney is positive. Row
 * clicks go to an optional OnItemClickListener with the row's layout position.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.TerminalInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 终端列表适配器
 */

public class TerminalInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Kept by reference, so later edits to the caller's list take effect only after the adapter is
     * notified.
     */
    private List<TerminalInfo> terminals;
    /**
     * Used only to resolve colour resources during binding.
     */
    private Context context;
    private OnItemClickListener itemClickListener;

    public TerminalInfoAdapter(Context c, List<TerminalInfo> terms) {
        context = c;
        terminals = terms;
    }

    @Override
    public int getItemCount() {
        return terminals.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal, parent, false);
        RecyclerView.ViewHolder holder = new TerminalInfoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches because onCreateViewHolder only creates TerminalInfoViewHolder.
        TerminalInfoViewHolder viewHolder = (TerminalInfoViewHolder) holder;
        TerminalInfo term = terminals.get(position);
        viewHolder.noView.setText("终端编号：" + term.getTerminalNo());
        final String empName = term.getEmployeeName();
        // Blank names are checked through ValidateUtils and shown as empty text. Setting the text
        // in both branches clears leftovers on recycled rows.
        if (!ValidateUtils.isBlank(empName)) {
            viewHolder.nameView.setText(empName);
        } else {
            viewHolder.nameView.setText("");
        }
        // The deposit label is visible only for money above 0. The same money is still added into
        // the earnings below, even when it is 0 or negative.
        double money = term.getRefundMoney();
        if(money > 0){
            viewHolder.depositView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.depositView.setVisibility(View.GONE);
        }
        // Only activationState 1 counts as activated; 0 and any other value take the not-activated
        // branch.
        if (term.getActivationState() == 1) {
            viewHolder.statusView.setText("已激活");
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_2);
            long time = term.getActivationTime();
            // A time of 0 or less is treated as absent and the time text is left empty.
            if(time > 0){
                viewHolder.timeView.setText("激活时间：" + DateUtils.format(term.getActivationTime()));
            } else {
                viewHolder.timeView.setText("");
            }
            // Earnings are refundMoney plus activationCommission, formatted with two as the digit
            // count. For example, 50 and 20 give a sum of 70, shown after a "+" sign in the red
            // text colour.
            viewHolder.earnView.setText("+" + NumberUtils.format(money + term.getActivationCommission(), 2));
            viewHolder.earnView.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
            viewHolder.depositView.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
        } else {
            viewHolder.statusView.setText("未激活");
            viewHolder.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_1);
            viewHolder.timeView.setText("");
            viewHolder.earnView.setText("佣金" + NumberUtils.format(money + term.getActivationCommission(), 2));
            viewHolder.earnView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
            viewHolder.depositView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-static so the click handler can reach the adapter's itemClickListener field.
     */
    private class TerminalInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView noView;
        private TextView nameView;
        private TextView statusView;
        private TextView timeView;
        private TextView depositView;
        private TextView earnView;

        TerminalInfoViewHolder(View itemView) {
            super(itemView);
            noView = (TextView) itemView.findViewById(R.id.txt_no);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            earnView = (TextView) itemView.findViewById(R.id.txt_earn);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            depositView = (TextView) itemView.findViewById(R.id.txt_deposit);
            // The position is taken when the click happens, and nothing is called while the
            // listener is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
