/*
 * Lists reward records in a RecyclerView, one row per TerminalTrain, with name, update time,
 * amount and fee type. The time is formatted with a two-digit-year "yy/MM/dd" pattern. The fee
 * type is a string code mapped to three labels. Row clicks go, with the layout position, to an
 * optional OnItemClickListener.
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
import com.jalsavan.commission.entity.TerminalTrain;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 终端培训费记录
 */

public class TerminalTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Not copied; the caller must notify the adapter after changing it.
     */
    private List<TerminalTrain> trains;
    private Context context;
    private OnItemClickListener itemClickListener;

    public TerminalTrainAdapter(Context c, List<TerminalTrain> ts) {
        context = c;
        trains = ts;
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
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal_train, parent, false);
        RecyclerView.ViewHolder holder = new TrainViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrainViewHolder viewHolder = (TrainViewHolder) holder;
        TerminalTrain train = trains.get(position);
        // The name is shown as supplied, with no blank check.
        viewHolder.nameView.setText(train.getRegisterName());
        long time = train.getUpdateTime();
        // A time of 0 or less is treated as unset. Otherwise a new SimpleDateFormat, with pattern
        // yy/MM/dd and Chinese locale, is built on every bind and passed to DateUtils.
        if(time > 0){
            viewHolder.timeView.setText(DateUtils.format(
                    time, new SimpleDateFormat("yy/MM/dd", Locale.CHINA)));
        } else {
            viewHolder.timeView.setText("");
        }
        // The reward is formatted with two as the digit count and no currency sign.
        viewHolder.moneyView.setText(NumberUtils.format(train.getRewardMoney(), 2));
        String type = train.getOrderType();
        // String codes "1", "2" and "3" map to service, management and training fee labels.
        // Calling equals on the literal lets a null code reach the empty text without throwing.
        if("1".equals(type)){
            viewHolder.typeView.setText("服务费");
        } else if("2".equals(type)) {
            viewHolder.typeView.setText("管理费");
        } else if("3".equals(type)) {
            viewHolder.typeView.setText("培训费");
        } else {
            viewHolder.typeView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inner, not static, so clicks can reach itemClickListener.
     */
    private class TrainViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;
        private TextView typeView;

        TrainViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            moneyView = (TextView) itemView.findViewById(R.id.txt_money);
            typeView = (TextView) itemView.findViewById(R.id.txt_type);
            // getLayoutPosition() at click time gives the row's current position, and the call is
            // skipped while the listener is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
