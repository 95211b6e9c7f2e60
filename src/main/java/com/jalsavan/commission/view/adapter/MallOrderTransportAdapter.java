/*
 * Draws a list of delivery tracking entries as a vertical timeline, each row showing the entry's
 * message and time with a dot and line pieces above and below it. The first row is highlighted
 * with red text and its own dot and has no upper line. The last row has no lower line, so lines
 * appear only between neighbouring entries. Only the position decides these looks, so the order of
 * the caller's list decides which entry is highlighted.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallOrderTransportItem;

import java.util.List;

public class MallOrderTransportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallOrderTransportItem> transports;

    public MallOrderTransportAdapter(Context context, List<MallOrderTransportItem> transports) {
        this.context = context;
        this.transports = transports;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every row uses the same layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order_transport, parent, false);
        return new MallOrderTransportViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return transports == null ? 0 : transports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallOrderTransportViewHolder viewHolder = (MallOrderTransportViewHolder)holder;
        MallOrderTransportItem transport = transports.get(position);

        // getContext here is the entry's message text, not the Android Context held in the field.
        viewHolder.messageText.setText(transport.getContext());
        viewHolder.timeText.setText(transport.getFtime());

        // Both branches set the colour, the dot and the top line every time, because recycled rows
        // keep their old state. For example, with three entries, position 0 hides its top line,
        // position 2 hides its bottom line, and position 1 shows both.
        if (position == 0) {
            viewHolder.messageText.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
            viewHolder.dot.setBackgroundResource(R.drawable.shape_circle_mall_order_transport_dot);
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.messageText.setTextColor(ContextCompat.getColor(context, R.color.common_text_black_light));
            viewHolder.dot.setBackgroundResource(R.drawable.shape_circle_mall_order_transport_dot_gray);
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }

        // With a single entry, position 0 is both first and last, so both lines are hidden and
        // only the dot remains. INVISIBLE keeps the space the line takes, unlike GONE.
        if (position == transports.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private class MallOrderTransportViewHolder extends RecyclerView.ViewHolder {

        private TextView messageText;
        private TextView timeText;
        private ImageView dot;
        private ImageView topLine;
        private ImageView bottomLine;

        MallOrderTransportViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txt_msg);
            timeText = itemView.findViewById(R.id.txt_time);
            topLine = itemView.findViewById(R.id.img_line_top);
            dot = itemView.findViewById(R.id.img_dot);
            bottomLine = itemView.findViewById(R.id.img_line_bottom);
        }
    }
}
