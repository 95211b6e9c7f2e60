/*
 * Lists the user's question records in RecyclerView rows of one layout, showing a title, a
 * description, a formatted creation time and an answered or unanswered status. onCreateViewHolder
 * inflates a row and caches its four text views. onBindViewHolder fills them from the record at
 * the bound position, using the stored context to resolve the status colours. Row clicks are
 * passed to the listener last given to setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.QuestionHelpAskHistory;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * 提问记录
 */

public class QuestionHelpAskHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's list, kept by reference. It must be non-null, because getItemCount
     * calls size on it unguarded.
     */
    private List<QuestionHelpAskHistory> histories;
    private OnItemClickListener itemClickListener;

    public QuestionHelpAskHistoryAdapter(Context context, List<QuestionHelpAskHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_question_help_ask_history, parent, false);
        return new QuestionHelpAskHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast is valid because onCreateViewHolder creates only
        // QuestionHelpAskHistoryViewHolder.
        QuestionHelpAskHistoryViewHolder holder = (QuestionHelpAskHistoryViewHolder) viewHolder;
        QuestionHelpAskHistory history = histories.get(position);
        holder.titleText.setText(history.getAnswerTitle());
        holder.descText.setText(history.getAnswerDesc());
        long createTime = history.getCreateTime();
        // Creation times of zero or less clear the time view, so a reused holder does not keep a
        // previous row's date.
        if (createTime > 0) {
            holder.timeText.setText(DateUtils.format(createTime));
        } else {
            holder.timeText.setText("");
        }
        // Only the value 1 counts as answered. Any other value, such as 0 or 2, gets the
        // unanswered text. Text and colour are set in both branches because recycled holders keep
        // their last colour otherwise.
        if (history.getIsAnswer() == 1) {
            holder.statusText.setText("已回答");
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.question_help_text_gray));
        } else {
            holder.statusText.setText("未回答");
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        }
    }

    private class QuestionHelpAskHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView timeText;
        private TextView statusText;

        QuestionHelpAskHistoryViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The layout position is read at click time, and nothing happens without a
                        // listener.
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
