/*
 * Lists unclaimed rewards, each row showing the creation time, the reward amount, a sentence
 * naming the friend and the amount, and a status. The status is either claimable with a countdown
 * or expired. onCreateViewHolder inflates the row and UnreceiveProfitViewHolder caches its views.
 * onBindViewHolder fills them from the entry at the position, using DateUtils for the date and
 * remaining time and NumberUtils for the amount. Row clicks reach the listener set through
 * setOnItemClickListener with the row's layout position.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.UnreceiveProfit;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.Date;
import java.util.List;

public class UnreceiveProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UnreceiveProfit> profitList;

    public UnreceiveProfitAdapter(Context context, List<UnreceiveProfit> profitList) {
        this.context = context;
        this.profitList = profitList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_unreceive_profit, parent, false);
        return new UnreceiveProfitViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnreceiveProfitViewHolder viewHolder = (UnreceiveProfitViewHolder) holder;
        UnreceiveProfit item = profitList.get(position);

        long createTime = item.getCreateTime();
        // The time is wrapped in a Date before formatting. A time of zero or below clears the text
        // so that a recycled row shows no stale date.
        if (createTime>0){
            viewHolder.timeText.setText(DateUtils.format(new Date(createTime)));
        }else{
            viewHolder.timeText.setText("");
        }

        // The amount line goes through NumberUtils.format with 2 digits, while the sentence below
        // appends getRewardMoney in Java's default string form.
        viewHolder.moneyText.setText(NumberUtils.format(item.getRewardMoney(),2)+"元");
        viewHolder.contentText.setText("您的好友"+item.getNickName()+"成为示例通合伙人，开通示例通合伙人，将获得"+item.getRewardMoney()+"元培训费");
        // State 0 is the only claimable state: it shows the blue status and the countdown row.
        // Every other state shows as expired in gray, with the countdown row hidden so a recycled
        // holder does not keep it visible. Example: a lastTime of 90 becomes 90000 ms passed to
        // formatRemainTime.
        if (item.getState()==0){
            viewHolder.statusText.setText("待领取");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_theme_blue));
            viewHolder.remainTimeLayout.setVisibility(View.VISIBLE);
            // last time is in seconds, converted to milliseconds
            viewHolder.remainTimeText.setText(DateUtils.formatRemainTime(item.getLastTime()*1000L)+"后过期");
        }else{
            viewHolder.statusText.setText("已过期");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_gray));
            viewHolder.remainTimeLayout.setVisibility(View.GONE);
        }


    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return profitList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class UnreceiveProfitViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView statusText;
        private TextView contentText;
        private TextView moneyText;
        private TextView remainTimeText;
        private LinearLayout remainTimeLayout;

        UnreceiveProfitViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            contentText = (TextView) itemView.findViewById(R.id.txt_content);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            remainTimeText = (TextView) itemView.findViewById(R.id.txt_remain_time);
            remainTimeLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_remain_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
