/*
 * Binds LoanTrain entries to RecyclerView rows of nickname, creation date and reward amount,
 * forwarding taps to an optional OnItemClickListener. Both the time and the money arrive as
 * strings and are parsed in onBindViewHolder. Each parse sits in its own try block, so a bad value
 * blanks only that field.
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
import com.jalsavan.commission.entity.LoanTrain;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LoanTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanTrain> trains;
    private OnItemClickListener itemClickListener;

    public LoanTrainAdapter(Context context, List<LoanTrain> trains) {
        this.context = context;
        this.trains = trains;
    }

    @Override
    public int getItemCount() {
        return trains.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_train, parent, false);
        return new LoanTrainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanTrainViewHolder viewHolder = (LoanTrainViewHolder) holder;
        LoanTrain train = trains.get(position);
        viewHolder.nameText.setText(train.getNickName());
        // 设置时间
        try {
            // createTime is parsed with Long.parseLong and passed to DateUtils.format with a new
            // yy/MM/dd SimpleDateFormat in the CHINA locale. A null or non-numeric string throws
            // and lands in the catch.
            viewHolder.timeText.setText(DateUtils.format(Long.parseLong(train.getCreateTime()), new SimpleDateFormat("yy/MM/dd", Locale.CHINA)));
        } catch (Exception e) {
            // Clearing the text matters because the holder is reused; otherwise the previous row's
            // date would stay on screen.
            viewHolder.timeText.setText("");
            e.printStackTrace();
        }
        // 设置金额
        try {
            // rewardMoney goes through Double.parseDouble, which throws NumberFormatException for
            // non-numeric text and NullPointerException for null; the catch below handles both.
            viewHolder.moneyText.setText(NumberUtils.format(Double.parseDouble(train.getRewardMoney()), 2));
        } catch (Exception e) {
            viewHolder.moneyText.setText("");
            e.printStackTrace();
        }
    }

    private class LoanTrainViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView timeText;
        private TextView moneyText;

        LoanTrainViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Looked up at click time, so a listener set after binding still receives
                        // taps with the row's current layout position.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
