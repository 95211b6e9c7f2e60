/*
 * Shows terminal application records with the applicant's nickname, the creation time, a combined
 * address and an accepted or pending status badge. The adapter reads the caller's list directly on
 * every count and bind and uses one layout for all rows. A tap passes the row's layout position to
 * the listener set with setOnItemClickListener.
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
import com.jalsavan.commission.entity.TerminalApply;
import com.jalsavan.commission.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * @describe 申请记录
 */
public class TerminalApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored but not read by any of the code here.
     */
    private Context context;
    private List<TerminalApply> applies;
    private OnItemClickListener listener;

    public TerminalApplyAdapter(Context context, List<TerminalApply> applies) {
        this.context = context;
        this.applies = applies;
    }

    @Override
    public int getItemCount() {
        return applies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_terminal_apply, parent, false);
        return new TerminalApplyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminalApplyViewHolder applyViewHolder = (TerminalApplyViewHolder) holder;
        TerminalApply apply = applies.get(position);
        applyViewHolder.nameView.setText(apply.getNickName());//申请人
        // createTime is taken as milliseconds since the epoch. Unlike the other time fields in
        // these adapters it is not checked for 0 first, so 0 is formatted as the epoch date.
        applyViewHolder.timeView.setText(DateUtils.format(new Date(apply.getCreateTime())));//申请时间
        // The parts are joined with no separator, and a null part is shown as empty text.
        applyViewHolder.addressView.setText((apply.getProvenceName() == null ? "" : apply.getProvenceName())
                + (apply.getCityName() == null ? "" : apply.getCityName())
                + (apply.getAreaName() == null ? "" : apply.getAreaName())
                + (apply.getAddress() == null ? "" : apply.getAddress()));//申请地址

        //受理状态
        if (apply.getState() == 1) {
            // State 1 shows 已受理 and any other value shows 申请中, and each label gets a different
            // background drawable.
            applyViewHolder.statusView.setText("已受理");
            applyViewHolder.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_2);
        } else {
            applyViewHolder.statusView.setText("申请中");
            applyViewHolder.statusView.setBackgroundResource(R.drawable.shape_circle_dist_type_1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TerminalApplyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, timeView, addressView, statusView;

        TerminalApplyViewHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            addressView = (TextView) itemView.findViewById(R.id.txt_addr);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The layout position is read when the tap happens, so it matches the
                        // row's current index in applies.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
