/*
 * Lists NocardUpgrade reward records in rows of the lower-level upgrade layout, one row per list
 * element. It follows the same create-then-bind path as the other adapters here:
 * onCreateViewHolder inflates a row whose holder caches six text views, and onBindViewHolder fills
 * them from the record at the bound position. Unlike NocardUpgradeAdapter, it puts the merchant
 * name and the real name in two separate views without label prefixes. Row taps reach the listener
 * stored by setOnItemClickListener.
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

public class NocardUpgradeLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list itself. It must not be null, because getItemCount dereferences it
     * directly.
     */
    private List<NocardUpgrade> upgrades;
    private OnItemClickListener itemClickListener;

    public NocardUpgradeLowerAdapter(Context context, List<NocardUpgrade> upgrades) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_nocard_upgrade_lower, parent, false);
        return new NocardUpgradeLowerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds because onCreateViewHolder builds only NocardUpgradeLowerViewHolder.
        NocardUpgradeLowerViewHolder holder = (NocardUpgradeLowerViewHolder) viewHolder;
        NocardUpgrade upgrade = upgrades.get(position);
        holder.merNoText.setText("商户编号:" + upgrade.getHpMerCode());
        holder.profitText.setText(NumberUtils.format(upgrade.getRewardMoney(), 2) + "元");
        // The merchant name and the real name go to different views, both as returned and with no
        // prefix, so a null value simply shows as empty text.
        holder.merNameText.setText(upgrade.getMerName());
        holder.nameText.setText(upgrade.getRealName());
        int rewardType = upgrade.getRewardType();
        // Reward type 0 and 1 each get a fixed label. Every other value clears the text, which
        // also wipes a label left over from a recycled row.
        if (rewardType == 0) {
            holder.tradeTypeText.setText("商户升级");
        } else if (rewardType == 1) {
            holder.tradeTypeText.setText("商户达标");
        } else {
            holder.tradeTypeText.setText("");
        }
        long orderTime = upgrade.getOrderTime();
        // A non-positive order time means no date and clears the view. A positive one is passed to
        // DateUtils.format with its default pattern.
        if (orderTime > 0) {
            holder.timeText.setText(DateUtils.format(orderTime));
        } else {
            holder.timeText.setText("");
        }
    }

    private class NocardUpgradeLowerViewHolder extends RecyclerView.ViewHolder {
        private TextView merNoText;
        private TextView tradeTypeText;
        private TextView profitText;
        private TextView merNameText;
        private TextView nameText;
        private TextView timeText;

        NocardUpgradeLowerViewHolder(View itemView) {
            super(itemView);
            merNoText = (TextView) itemView.findViewById(R.id.txt_mer_no);
            tradeTypeText = (TextView) itemView.findViewById(R.id.txt_trade_type);
            profitText = (TextView) itemView.findViewById(R.id.txt_profit);
            merNameText = (TextView) itemView.findViewById(R.id.txt_mer_name);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // Uses the layout position at the moment of the tap. The tap is ignored
                        // while no listener is registered.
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
