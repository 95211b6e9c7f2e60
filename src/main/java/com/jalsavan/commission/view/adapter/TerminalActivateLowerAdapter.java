/*
 * Shows activation records for subordinate terminals. Each row has the terminal number, the
 * activation name in brackets, the commission with a "+" prefix and the activation time. The
 * adapter reads the caller's list directly on every count and bind, and uses a single layout for
 * all rows. Numbers and dates are formatted by the app's NumberUtils and DateUtils helpers. A tap
 * passes the layout position to the listener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.TerminalActivateLower;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.Date;
import java.util.List;

/**
 * @describe 下级机具激活
 */
public class TerminalActivateLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored but not read by any of the code here.
     */
    private Context context;
    private List<TerminalActivateLower> lowers;
    private OnItemClickListener listener;

    public TerminalActivateLowerAdapter(Context context, List<TerminalActivateLower> lowers) {
        this.context = context;
        this.lowers = lowers;
    }

    @Override
    public int getItemCount() {
        return lowers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_terminal_activate_lower, parent, false);
        return new TerminalActivateLowerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminalActivateLowerViewHolder activateViewHolder = (TerminalActivateLowerViewHolder) holder;
        TerminalActivateLower lower = lowers.get(position);
        activateViewHolder.numberView.setText(lower.getTerminalNo());//终端号
        // The activation name is wrapped in square brackets, so a name of X is shown as "[X]".
        activateViewHolder.nameView.setText("[" + lower.getActivationName() + "]");//激活名称

        // The commission is boxed to a Double and formatted with 2 as the second argument, then a
        // "+" is put in front because every value in this list is shown as income.
        activateViewHolder.moneyView.setText("+" + NumberUtils.format(Double.valueOf(lower.getActivationCommission()), 2));//收益

        // new Date(time) treats the value as milliseconds since the epoch; a value of 0 or below
        // leaves the field blank, which also clears text from a recycled row.
        long time = lower.getActivationTime();
        if (time > 0) {
            activateViewHolder.timeView.setText("激活时间：" + DateUtils.format(new Date(time)));
        } else {
            activateViewHolder.timeView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TerminalActivateLowerViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyView, nameView, numberView, timeView;

        TerminalActivateLowerViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            numberView = (TextView) itemView.findViewById(R.id.txt_no);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getLayoutPosition maps the tapped row back to its index in lowers.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
