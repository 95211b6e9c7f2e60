/*
 * Lists NocardUpgrade reward records in RecyclerView rows of one layout. Each row shows a labelled
 * merchant code and name, the reward amount with a currency suffix, a reward-type label and a
 * formatted order time. onCreateViewHolder inflates a row and caches its five text views, and
 * onBindViewHolder fills them from the record at the bound position. A tap on a row is passed to
 * the OnItemClickListener last given to setOnItemClickListener.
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
import com.jalsavan.commission.entity.NocardUpgrade;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 非卡升级奖金列表适配器
 */

public class NocardUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, and must be non-null because its size is read unchecked.
     */
    private List<NocardUpgrade> upgrades;
    private OnItemClickListener itemClickListener;

    public NocardUpgradeAdapter(Context context, List<NocardUpgrade> upgrades) {
        this.context = context;
        this.upgrades = upgrades;
    }

    @Override
    public int getItemCount() {
        return upgrades.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_nocard_upgrade, parent, false);
        return new NocardUpgradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast is valid because NocardUpgradeViewHolder is the only holder type
        // onCreateViewHolder returns.
        NocardUpgradeViewHolder holder = (NocardUpgradeViewHolder) viewHolder;
        NocardUpgrade upgrade = upgrades.get(position);
        holder.merNoText.setText("商户编号:" + upgrade.getHpMerCode());
        holder.profitText.setText(NumberUtils.format(upgrade.getRewardMoney(), 2) + "元");
        holder.merNameText.setText("商户姓名：" + upgrade.getRealName());
        int rewardType = upgrade.getRewardType();
        // Only reward types 0 and 1 have a label. Any other value, for example 2, blanks the view,
        // so a recycled holder never shows the label of the row it held before.
        if (rewardType == 0) {
            holder.tradeTypeText.setText("商户升级");
        } else if (rewardType == 1) {
            holder.tradeTypeText.setText("商户达标");
        } else {
            holder.tradeTypeText.setText("");
        }
        long orderTime = upgrade.getOrderTime();
        // Order times of zero or less leave the time empty. Positive values use DateUtils'
        // single-argument format.
        if (orderTime > 0) {
            holder.timeText.setText(DateUtils.format(orderTime));
        } else {
            holder.timeText.setText("");
        }
    }

    private class NocardUpgradeViewHolder extends RecyclerView.ViewHolder {
        private TextView merNoText;
        private TextView tradeTypeText;
        private TextView profitText;
        private TextView merNameText;
        private TextView timeText;

        NocardUpgradeViewHolder(View itemView) {
            super(itemView);
            merNoText = (TextView) itemView.findViewById(R.id.txt_mer_no);
            tradeTypeText = (TextView) itemView.findViewById(R.id.txt_trade_type);
            profitText = (TextView) itemView.findViewById(R.id.txt_profit);
            merNameText = (TextView) itemView.findViewById(R.id.txt_mer_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // Reads the row's current layout position on each tap. A tap with no
                        // listener set does nothing.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
