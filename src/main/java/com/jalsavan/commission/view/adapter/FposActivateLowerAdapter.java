/*
 * Displays FposActivateLower records as rows with the terminal number, the activation name in
 * brackets, a commission with a plus sign, and an activation time. Each row is inflated once, and
 * its four TextViews are found in the holder constructor. onBindViewHolder then refills them from
 * the list entry at that position. Row taps reach the optional OnItemClickListener with the
 * position the row shows at tap time. The caller's list is read directly, so it must not be null
 * and changes need a notify call.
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
import com.jalsavan.commission.entity.FposActivateLower;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.Date;
import java.util.List;

/**
 * Fpos激活下级
 */
public class FposActivateLowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FposActivateLower> lowerList;

    private OnItemClickListener onItemClickListener;

    public FposActivateLowerAdapter(Context context, List<FposActivateLower> lowerList) {
        this.context = context;
        this.lowerList = lowerList;
    }

    @Override
    public int getItemCount() {
        return lowerList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_fpos_activate_lower, parent, false);
        return new FposActivateLowerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FposActivateLowerHolder lowerHolder = (FposActivateLowerHolder) holder;
        FposActivateLower lower = lowerList.get(position);

        lowerHolder.noText.setText(lower.getTerminalNo());

        // Wraps the name in square brackets, so a name A shows as [A].
        lowerHolder.nameText.setText("[" + lower.getActivationName() + "]");

        // The commission goes through NumberUtils.format with 2 as the second argument and always
        // gets a leading plus sign.
        lowerHolder.moneyText.setText("+" + NumberUtils.format(lower.getActivationCommission(), 2));

        long activationTime = lower.getActivationTime();
        // A time of zero or below counts as absent. The text is cleared rather than left alone,
        // because a recycled row would otherwise keep the previous record's time.
        if (activationTime > 0) {
            // The stored value is passed to the Date constructor, which reads it as milliseconds
            // since the epoch.
            lowerHolder.timeText.setText("激活时间：" + DateUtils.format(new Date(activationTime)));
        } else {
            lowerHolder.timeText.setText("");
        }

    }

    private class FposActivateLowerHolder extends RecyclerView.ViewHolder {

        private TextView timeText;

        private TextView noText;

        private TextView moneyText;

        private TextView nameText;

        FposActivateLowerHolder(View v) {
            super(v);
            timeText = (TextView) v.findViewById(R.id.txt_time);
            noText = (TextView) v.findViewById(R.id.txt_no);
            moneyText = (TextView) v.findViewById(R.id.txt_money);
            nameText = (TextView) v.findViewById(R.id.txt_name);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
