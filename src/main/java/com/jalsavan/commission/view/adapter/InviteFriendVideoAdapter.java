/*
 * Builds the video tiles of the invite-friend screen from a List<InviteFriendVideo>, in which each
 * item's content is the image address and videoTime the duration text. onBindViewHolder shows a
 * top blank on the first two tiles and loads the image with Glide, either as an animated GIF or as
 * a bitmap, through BorderedRoundedCornersTransform in both cases. It then fills the duration
 * label. Holders forward clicks with their layout position to the listener given to
 * setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.InviteFriendVideo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;

import java.util.List;

/**
 * 邀请好友视频数据适配器
 */
public class InviteFriendVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendVideo> videos;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public InviteFriendVideoAdapter(Context context, List<InviteFriendVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_video, parent, false);
        viewHolder = new InviteFriendVideoHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendVideoHolder videoHolder = (InviteFriendVideoHolder) holder;

        // Positions 0 and 1 show the top blank and all later ones hide it; both branches are
        // needed because holders are recycled.
        if (position == 0 || position == 1) {
            videoHolder.blankTop.setVisibility(View.VISIBLE);
        } else {
            videoHolder.blankTop.setVisibility(View.GONE);
        }

        InviteFriendVideo video = videos.get(position);

        //加载图片
        String picUrl = video.getContent();
        //是否为GIF图片
        if (picUrl.endsWith("gif")) {
            // This branch runs when the address ends in lowercase gif: a.gif takes it, while a.GIF
            // or a.gif?x=1 falls to the bitmap branch. The address must be non-null because
            // endsWith is called on it. The bitmap transform is wrapped in a
            // GifDrawableTransformation with Glide's shared bitmap pool so that it can apply to a
            // GIF drawable. SOURCE disk caching keeps the original downloaded data.
            com.bumptech.glide.Glide
                    .with(context)
                    .load(picUrl)
                    .asGif()
                    .transform(
                            new com.bumptech.glide.load.Transformation[] {
                                    new com.bumptech.glide.load.resource.gif.GifDrawableTransformation(
                                            new BorderedRoundedCornersTransform(context, 5),
                                            com.bumptech.glide.Glide.get(context).getBitmapPool()
                                    )
                            }
                    )
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(videoHolder.picImage);
        } else {
            // Other images load as plain bitmaps with the same rounded-border transform and
            // Glide's default disk caching.
            com.bumptech.glide.Glide
                    .with(context)
                    .load(picUrl)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new BorderedRoundedCornersTransform(context, 5)})
                    .into(videoHolder.picImage);
        }

        //显示视频时长
        if (!ValidateUtils.isBlank(video.getVideoTime())) {
            // A duration that ValidateUtils.isBlank rejects is shown as 0:00 instead, so the label
            // never keeps the time of a recycled row.
            videoHolder.timeText.setText(video.getVideoTime());
        } else {
            videoHolder.timeText.setText("0:00");
        }
    }

    private class InviteFriendVideoHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView blankTop;
        private ImageView picImage;

        InviteFriendVideoHolder(View itemView) {
            super(itemView);

            picImage = (ImageView) itemView.findViewById(R.id.img_ic);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            blankTop = (TextView) itemView.findViewById(R.id.txt_blank_top);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
