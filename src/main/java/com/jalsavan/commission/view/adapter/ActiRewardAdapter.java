/*
 * Fills each row of an activity reward list from a List<ActiReward> that the adapter keeps by
 * reference, so the caller must notify the adapter after changing that list. onCreateViewHolder
 * inflates one row layout into an ActiRewardHolder. The holder looks up its views once and
 * forwards row clicks to the listener set by setOnItemClickListener. onBindViewHolder then writes
 * the prize name, creation time, amount and claim button state for the row's position. The time,
 * the description and the button's text and background are set in both branches of their checks
 * because rows are recycled and would otherwise keep another reward's values.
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
import com.jalsavan.commission.entity.ActiReward;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 活动奖励列表数据适配器
 */
public class ActiRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ActiReward> rewards;

    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    /**
     * Keeps the given list itself rather than a copy; getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    public ActiRewardAdapter(Context context, List<ActiReward> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Returns the default type for every position, so only one holder type exists and the cast in
     * onBindViewHolder always succeeds.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_acti_reward, parent, false);
        viewHolder = new ActiRewardHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiRewardHolder rewardHolder = (ActiRewardHolder) holder;

        ActiReward reward = rewards.get(position);

        rewardHolder.nameText.setText(reward.getPrizeName());

        // A creation time of zero or less is treated as absent and clears the text; otherwise the
        // MM-dd HH:mm pattern gives text such as 03-05 14:07 for the fifth of March at 14:07.
        long createTime = reward.getCreateTime();
        if (createTime > 0) {
            rewardHolder.timeText.setText(DateUtils.format(createTime, new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)));
        } else {
            rewardHolder.timeText.setText("");
        }

        rewardHolder.moneyBig.setText(NumberUtils.format(reward.getMoney(), 2) + "元");
        rewardHolder.moneySmall.setText(NumberUtils.format(reward.getMoney(), 2) + "元");

        // A user status of 2 overrides the claim state: the row shows a prompt and the active
        // claim button whatever applyStatus holds.
        int userStatus = reward.getUserStatus();
        if (userStatus == 2) {
            rewardHolder.descText.setText("成为星河合伙人可领取");
            rewardHolder.applyButton.setText("去领取");
            rewardHolder.applyButton.setBackgroundResource(R.drawable.shape_rect_acti_reward_list_item_btn);
            rewardHolder.applyButton.setEnabled(true);
        } else {
            rewardHolder.descText.setText("");
            // Only an apply status of 1 shows the claimed label with the disabled background; any
            // other value shows the active claim button.
            int applyStatus = reward.getApplyStatus();
            if (applyStatus == 1) {
                rewardHolder.applyButton.setText("已领取");
                rewardHolder.applyButton.setBackgroundResource(R.drawable.shape_rect_acti_reward_list_item_btn_disable);
            } else {
                rewardHolder.applyButton.setText("去领取");
                rewardHolder.applyButton.setBackgroundResource(R.drawable.shape_rect_acti_reward_list_item_btn);
            }
        }
    }

    private class ActiRewardHolder extends RecyclerView.ViewHolder {

        private TextView moneyBig;
        private TextView applyButton;
        private TextView typeText;
        private TextView nameText;
        private TextView moneySmall;
        private TextView descText;
        private TextView timeText;

        ActiRewardHolder(View itemView) {
            super(itemView);

            moneyBig = (TextView) itemView.findViewById(R.id.txt_money_big);
            applyButton = (TextView) itemView.findViewById(R.id.txt_apply);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            moneySmall = (TextView) itemView.findViewById(R.id.txt_money_small);
            typeText = (TextView) itemView.findViewById(R.id.txt_type);

            // Clicks pass getLayoutPosition(), the position as currently laid out, which can
            // differ from the adapter data while updates are pending.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
