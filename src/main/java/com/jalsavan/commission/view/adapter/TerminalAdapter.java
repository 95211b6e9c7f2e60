/*
 * Binds FposTerInfo terminal records to RecyclerView rows showing terminal number, an activation
 * status label and badge, activation time and a commission amount. Activated terminals (state 1)
 * show the commission with a plus sign in red, others show it after a text prefix in the theme
 * blue. Row clicks go to an optional OnItemClickListener with the row position.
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
import com.jalsavan.commission.entity.FposTerInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class TerminalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FposTerInfo> terminals;
    private OnItemClickListener itemClickListener;

    public TerminalAdapter(Context context, List<FposTerInfo> terminals) {
        this.context = context;
        this.terminals = terminals;
    }

    @Override
    public int getItemCount() {
        // terminals must not be null; there is no guard.
        return this.terminals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single default view type, which makes the cast in onBindViewHolder valid.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_fpos_ter, parent, false);
        RecyclerView.ViewHolder h = new TerminalViewHolder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminalViewHolder h = (TerminalViewHolder) holder;
        FposTerInfo item = terminals.get(position);
        // 编号
        h.noView.setText("终端编号：" + item.getTerminalNo());
        // 激活状态
        if (item.getActivationState() == 1) {
            // Each branch sets text, background and colour for the status, time and commission
            // views, since recycled holders would otherwise keep the previous row's look.
            h.statusView.setText("已激活");
            h.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_2);
            // 激活时间
            if (item.getActivationTime() > 0) {
                // A time of zero or below is treated as unset and leaves the text empty;
                // DateUtils.format receives the raw long here.
                h.timeView.setText("激活时间：" + DateUtils.format(item.getActivationTime()));
            } else {
                h.timeView.setText("");
            }
            // 激活收益
            h.earnView.setText("+" + NumberUtils.format(item.getActivationCommission(), 2));
            h.earnView.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
        } else {
            // Any state other than 1, unknown values included, is shown as not activated.
            h.statusView.setText("未激活");
            h.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_1);
            // The time line repeats the not-activated label in place of a time.
            h.timeView.setText("未激活");
            // 激活收益
            h.earnView.setText("佣金" + NumberUtils.format(item.getActivationCommission(), 2));
            h.earnView.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TerminalViewHolder extends RecyclerView.ViewHolder {

        private TextView noView;
        private TextView statusView;
        private TextView nameView;
        private TextView earnView;
        private TextView timeView;

        TerminalViewHolder(View v) {
            super(v);
            noView = (TextView) v.findViewById(R.id.txt_no);
            statusView = (TextView) v.findViewById(R.id.txt_status);
            nameView = (TextView) v.findViewById(R.id.txt_name);
            earnView = (TextView) v.findViewById(R.id.txt_earn);
            timeView = (TextView) v.findViewById(R.id.txt_time);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener at click time, so setting it after holders exist still
                    // works.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
