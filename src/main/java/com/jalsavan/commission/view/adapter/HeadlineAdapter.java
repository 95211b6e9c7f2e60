/*
 * Binds a list of Headline messages to RecyclerView rows, each showing a formatted creation time
 * and the message content behind a bracketed type tag. Row clicks go through the holder to an
 * optional OnItemClickListener set on the adapter, together with the row position.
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
import com.jalsavan.commission.entity.Headline;
import com.jalsavan.commission.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息列表Adapter
 */
public class HeadlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Headline> headlines;
    private OnItemClickListener itemClickListener;


    public HeadlineAdapter(Context context, List<Headline> headlines) {
        this.context = context;
        this.headlines = headlines;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike the pager adapters there is no null guard here.
        return this.headlines.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default single view type, which is why onBindViewHolder can cast every holder
        // to HeadlineViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_headline, parent, false);
        return new HeadlineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadlineViewHolder h = (HeadlineViewHolder) holder;
        Headline headline = headlines.get(position);
        //time
        Date date = DateUtils.parse(headline.getCreateTime());
        // When DateUtils.parse gives null the text is cleared, so a recycled row does not keep the
        // previous row's time.
        if (date != null) {
            h.timeView.setText(DateUtils.format(date.getTime()));
        } else {
            h.timeView.setText("");
        }
        // msg
        String type = "";
        // type starts empty, so message types other than 1 to 5 show the content with no tag; for
        // example type 2 with content "A" shows "[晋升] A".
        switch (headline.getMessageType()) {
            case 1: {
                type = "[注册] ";
                break;
            }
            case 2: {
                type = "[晋升] ";
                break;
            }
            case 3: {
                type = "[激活] ";
                break;
            }
            case 4: {
                type = "[培训] ";
                break;
            }
            case 5: {
                type = "[批核] ";
                break;
            }
        }
        h.msgView.setText(type + headline.getContent());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class HeadlineViewHolder extends RecyclerView.ViewHolder {

        private TextView msgView;
        private TextView timeView;

        HeadlineViewHolder(View v) {
            super(v);
            msgView = (TextView) v.findViewById(R.id.txt_msg);
            timeView = (TextView) v.findViewById(R.id.txt_time);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the
                    // holders exist still receives clicks; getLayoutPosition gives the position as
                    // of the last layout pass.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
