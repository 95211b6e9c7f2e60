/*
 * Shows the message list, one row per Messag with its title, content and creation time. Row taps
 * are forwarded with their position to an optional OnItemClickListener. The creation time string
 * is parsed with DateUtils.parse and reformatted for display. When parsing gives null, the row
 * shows a fixed fallback text instead.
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
import com.jalsavan.commission.entity.Messag;
import com.jalsavan.commission.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息列表适配器
 *
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * Held by reference, so the caller changes this list and notifies the adapter to refresh the
     * rows.
     */
    private List<Messag> messages;

    public MessageAdapter(Context context, List<Messag> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_message, viewGroup,false);
        holder = new MessageViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        Messag message = messages.get(i);
        holder.titleView.setText(message.getTitle());
        holder.contentView.setText(message.getContent());
        // getCreateTime is passed unchanged to DateUtils.parse. On success, its millisecond value
        // from getTime goes to DateUtils.format.
        Date date = DateUtils.parse(message.getCreateTime());
        if (date != null) {
            holder.timeView.setText(DateUtils.format(date.getTime()));
        } else {
            // The fallback label "几天前" ("a few days ago") is used when the time cannot be parsed.
            // Setting text in both branches keeps a recycled row from showing another message's
            // time.
            holder.timeView.setText("几天前");
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TextView contentView;

        MessageViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            contentView = (TextView) itemView.findViewById(R.id.txt_content);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position comes from getLayoutPosition, and the listener field is read at
                    // tap time, so a listener set after binding still receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
