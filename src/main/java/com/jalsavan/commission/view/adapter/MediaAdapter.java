/*
 * Lists QuestionHelpMedia thumbnails for choosing, each loaded with Glide. A row shows a choose
 * marker for type 0, and a play icon with a duration label for any other type. Selection lives in
 * each item's isChoosed flag, which onBindViewHolder only reads. A tap on the choose area goes out
 * through OnItemChooseListener, so the marker changes only when the listener flips the flag and
 * notifies the adapter. Plain row taps go separately to OnItemClickListener, and getChoosedCount
 * totals the flags.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.QuestionHelpMedia;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * 问题求助_媒体资源(图片,视频)
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QuestionHelpMedia> mediaList;

    public MediaAdapter(Context context, List<QuestionHelpMedia> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_question_help_media, parent, false);
        return new MediaAdapter.MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder viewHolder = (MediaViewHolder) holder;
        QuestionHelpMedia bean = mediaList.get(position);
        Glide.with(context).load(bean.getThumbPath()).into(viewHolder.thumbImage);

        // Type 0 rows show the choose marker; every other type is shown as playable, with a
        // duration.
        if(bean.getType() == 0) {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.chooseIcon.setVisibility(View.VISIBLE);
            if (bean.isChoosed()) {
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.qh_ps_yes);
            } else {
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.qh_ps_no);
            }
            // Cleared because holders are reused, and a playable item bound earlier may have left
            // a duration here.
            viewHolder.timeText.setText("");
        } else {
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.chooseIcon.setVisibility(View.GONE);

            // The duration is split into hour, minute and second strings, and the hour is left out
            // when it equals "00". For example, hour "00", minute "03" and second "07" show
            // "03:07", while hour "01" shows "01:03:07".
            TimeDiff timeDiff = DateUtils.getTimeDiff(bean.getDuration());
            if ("00".equals(timeDiff.getHour())) {
                viewHolder.timeText.setText(timeDiff.getMin() + ":" + timeDiff.getSec());
            } else {
                viewHolder.timeText.setText(timeDiff.getHour() + ":" + timeDiff.getMin() + ":" + timeDiff.getSec());
            }
        }
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;
    private OnItemChooseListener chooseListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemChooseListener(OnItemChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    /**
     * Counts chosen items across the whole list, including items of other types whose marker is
     * hidden; returns 0 for an empty list.
     */
    public int getChoosedCount() {
        int count = 0;
        for (QuestionHelpMedia media : mediaList) {
            if(media.isChoosed()) {
                count ++;
            }
        }
        return count;
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private ImageView chooseIcon;
        private ImageView playIcon;
        private RelativeLayout chooseLayout;
        private TextView timeText;

        MediaViewHolder(View itemView) {
            super(itemView);

            thumbImage = (ImageView) itemView.findViewById(R.id.img_pic);
            chooseIcon = (ImageView) itemView.findViewById(R.id.img_choose);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);
            chooseLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_choose);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // The choose area has its own listener, so tapping it calls onItemChoose instead of
            // counting as a row click.
            chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(chooseListener != null) {
                        chooseListener.onItemChoose(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Gets only the layout position of the tapped row; finding the item and updating its flag is
     * left to the implementer.
     */
    public interface OnItemChooseListener {

        void onItemChoose(int position);
    }
}
