/*
 * Lists reward records in a RecyclerView, each row showing a nickname, a creation date and a
 * reward amount. Dates are formatted only when positive and cleared otherwise. Taps on a row go to
 * an optional OnItemClickListener with the row's layout position read at click time.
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
import com.jalsavan.commission.entity.MallTrain;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 奖励记录Adapter
 *
 */
public class MallTrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallTrain> trains;

    private OnItemClickListener listener;

    public MallTrainAdapter(Context context, List<MallTrain> trains) {
        this.context = context;
        this.trains = trains;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as size() is called on it directly.
        return trains.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_train, parent, false);
        RecyclerView.ViewHolder holder = new TrainViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MallTrainAdapter.TrainViewHolder holder1 = (MallTrainAdapter.TrainViewHolder) holder;
        MallTrain mallTrain = trains.get(position);

        holder1.nickNameView.setText(mallTrain.getNickName());

        long createTime = mallTrain.getCreateTime();
        // A createTime of 0 or below clears the text, which also wipes a date left on a recycled
        // row; a positive time is formatted with the yy/MM/dd pattern, giving a two-digit year,
        // month and day separated by slashes.
        if (createTime > 0L) {
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd",Locale.CHINA);
            holder1.timeView.setText(DateUtils.format(createTime, format));
        } else {
            holder1.timeView.setText("");
        }

        // The amount goes through NumberUtils.format with precision argument 2 and, unlike the
        // goods lists, carries no currency sign.
        holder1.moneyView.setText(NumberUtils.format(mallTrain.getRewardMoney(), 2));
    }

    /**
     * Only stored; the row handler reads it at each click, so it may be set after binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class TrainViewHolder extends RecyclerView.ViewHolder {

        private TextView nickNameView; // 昵称
        private TextView timeView; // 创建时间
        private TextView moneyView; // 奖励金额

        TrainViewHolder(View view) {
            super(view);
            nickNameView = (TextView) view.findViewById(R.id.txt_name);
            timeView = (TextView) view.findViewById(R.id.txt_time);
            moneyView = (TextView) view.findViewById(R.id.txt_money);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
