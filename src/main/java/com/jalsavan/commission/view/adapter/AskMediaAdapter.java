/*
 * Shows the media attached to a help question as thumbnails, each row styled by
 * QuestionHelpMedia.getType(). onBindViewHolder sets whether the delete button and play icon are
 * visible and loads the thumbnail with Glide, or a fixed drawable for type -1. Taps, long presses
 * and delete-button taps each go to an optional listener set on the adapter, with the row's layout
 * position. The adapter never changes mediaList itself, so removing an item and calling notify is
 * left to the listeners. getChoosedCount reports how many items are flagged as chosen.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.entity.QuestionHelpMedia;

import java.util.List;

/**
 * 问题求助提交,媒体资源(图片,视频)
 */
public class AskMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null, and any change
     * to it must be followed by a notify call.
     */
    private List<QuestionHelpMedia> mediaList;

    public AskMediaAdapter(Context context, List<QuestionHelpMedia> mediaList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_question_help_ask_media, parent, false);
        return new AskMediaAdapter.AskMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AskMediaViewHolder viewHolder = (AskMediaViewHolder) holder;
        QuestionHelpMedia bean = mediaList.get(position);

        // Each case sets both icons' visibility and the image. A type other than -1, 0 or 1
        // matches no case, so a recycled holder keeps whatever its previous item left in it.
        switch (bean.getType()) {
            case -1:
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.GONE);
                // Type -1 shows a local drawable instead of a thumbnail and has no delete button.
                viewHolder.thumbImage.setImageResource(R.drawable.qh_zh_8);
                break;
            case 0:
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.playIcon.setVisibility(View.GONE);
                Glide.with(context).load(bean.getThumbPath()).into(viewHolder.thumbImage);
                break;
            case 1:
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getThumbPath()).into(viewHolder.thumbImage);
                break;
        }
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;
    private OnItemDeleteListener itemDeleteListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    /**
     * Walks the whole list on each call and returns 0 for an empty list.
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

    private class AskMediaViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private ImageView deleteButton;
        private ImageView playIcon;

        AskMediaViewHolder(View itemView) {
            super(itemView);

            thumbImage = (ImageView) itemView.findViewById(R.id.img_pic);
            deleteButton = (ImageView) itemView.findViewById(R.id.img_del);
            playIcon = (ImageView) itemView.findViewById(R.id.img_play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getLayoutPosition());
                    }
                    // Returning true marks the long press as handled even when no listener is set,
                    // so the ordinary click listener does not also fire afterwards.
                    return true;
                }
            });

            // The delete button has its own listener, so a tap on it reports only the position to
            // itemDeleteListener and does not count as a row click.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The implementer gets only the layout position of the row whose delete button was tapped, not
     * the view.
     */
    public interface OnItemDeleteListener {

        void onItemDelete(int position);
    }
}
