/*
 * Shows allowance orders as a list, each row holding a creation time, agent name, a nested list of
 * the order's goods and two reward amounts. On every bind a fresh MallAllowanceGoodsAdapter is
 * built over that order's goods with income display off and set on the row's inner RecyclerView,
 * whose layout manager and scrolling flags are fixed once when the holder is made. A tap on a
 * row's detail area reports only the row's layout position to the detail listener, if one is set.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallAllowance;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.Date;
import java.util.List;

/**
 * 商城 补贴订单适配器
 */
public class MallAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallAllowance> allowances;
    /**
     * Read when the detail area is tapped, so it may be set before or after rows are bound.
     */
    private OnDetailClickListener detailListener;

    public MallAllowanceAdapter(Context context, List<MallAllowance> allowances) {
        this.context = context;
        this.allowances = allowances;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind reads from it.
        return allowances == null ? 0 : allowances.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_allowance_order, parent, false);
        return new AllowanceOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AllowanceOrderViewHolder vh = (AllowanceOrderViewHolder) holder;
        MallAllowance a = allowances.get(position);
        // The first row hides its top divider line and every other row shows it; both cases are
        // set so a recycled holder moved to or away from position 0 looks right.
        if (position == 0) {
            vh.topLine.setVisibility(View.GONE);
        } else {
            vh.topLine.setVisibility(View.VISIBLE);
        }
        long time = a.getCreateTime();
        // Only a positive timestamp is formatted. For zero or negative values the time view is
        // cleared.
        if (time > 0) {
            vh.timeText.setText(DateUtils.format(new Date(time)));
        } else {
            vh.timeText.setText("");
        }
        vh.agentNameText.setText(a.getAgentName());
        // A new inner adapter per bind replaces whatever goods a recycled holder showed before;
        // passing false makes each goods row leave its income text empty.
        vh.goodsList.setAdapter(new MallAllowanceGoodsAdapter(context, a.getGoodsList(), false));
        // commission fills the team reward field and inviterReward the personal one, both passed
        // to NumberUtils.format with 2 as the second argument and prefixed with ¥.
        vh.teamRewardText.setText("¥" + NumberUtils.format(a.getCommission(), 2));
        vh.myRewardText.setText("¥" + NumberUtils.format(a.getInviterReward(), 2));

    }

    /**
     * ViewHolder
     */
    private class AllowanceOrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView topLine;
        private TextView timeText, agentNameText, teamRewardText, myRewardText;
        private RecyclerView goodsList;
        private RelativeLayout detailLayout;

        /**
         * Runs once per holder; the goods list setup here is kept across binds while only its
         * adapter changes.
         */
        AllowanceOrderViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            agentNameText = (TextView) itemView.findViewById(R.id.txt_agent_name);
            teamRewardText = (TextView) itemView.findViewById(R.id.txt_team_reward);
            myRewardText = (TextView) itemView.findViewById(R.id.txt_my_reward);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_detail);
            topLine = (ImageView) itemView.findViewById(R.id.img_top_line);
            goodsList = (RecyclerView) itemView.findViewById(R.id.recyclerview_goods);
            goodsList.setLayoutManager(new LinearLayoutManager(context));
            // The inner goods list takes no part in nested scrolling with the outer list, and with
            // focusable-in-touch-mode off it does not take focus when touched.
            goodsList.setNestedScrollingEnabled(false);
            goodsList.setFocusableInTouchMode(false);
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailListener != null) {
                        // Only the position goes out, so the listener has to map it back to the
                        // order in the list it passed in.
                        detailListener.onDetailClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * 设置点击事件
     */
    public void setOnDetailClickListener(OnDetailClickListener listener) {
        detailListener = listener;
    }

    /**
     * 详情接口
     */
    public interface OnDetailClickListener {
        void onDetailClick(int position);
    }


}
