/*
 * Supplies the picture rows of a classification detail list from a List<InviteFriendPic> that the
 * adapter keeps by reference, loading each picture with Glide through a
 * BorderedRoundedCornersTransform. onBindViewHolder shows a left blank on the first row and a
 * right blank on the last, which pads both ends of the list, and hides them on every other row.
 * Holders look up their three views once and report clicks with the layout position to any
 * listener set through setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.InviteFriendPic;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;

import java.util.List;

/**
 * 邀请好友图片详情数据适配器
 */
public class InviteFriendPicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendPic> pics;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public InviteFriendPicDetailAdapter(Context context, List<InviteFriendPic> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_pic_classify_detail_pic, parent, false);
        viewHolder = new InviteFriendPicDetailHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendPicDetailHolder detailHolder = (InviteFriendPicDetailHolder) holder;

        // The two blank checks run independently. With a single picture, position 0 is also size -
        // 1, so that one row shows both blanks. With three pictures, row 0 shows the left blank,
        // row 2 the right one and row 1 neither.
        if (position == 0) {
            detailHolder.blankLeft.setVisibility(View.VISIBLE);
        } else {
            detailHolder.blankLeft.setVisibility(View.GONE);
        }

        // The last index is taken from the list's size at bind time rather than stored.
        if (position == pics.size() - 1) {
            detailHolder.blankRight.setVisibility(View.VISIBLE);
        } else {
            detailHolder.blankRight.setVisibility(View.GONE);
        }

        InviteFriendPic pic = pics.get(position);

        // Loads the picture into the row's image view with the same rounded-border transform as
        // the other picture adapters, creating a new transform on each bind.
        com.bumptech.glide.Glide
                .with(context)
                .load(pic.getContent())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new BorderedRoundedCornersTransform(context, 5)})
                .into(detailHolder.picImage);
    }

    private class InviteFriendPicDetailHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private TextView blankLeft;
        private TextView blankRight;

        InviteFriendPicDetailHolder(View itemView) {
            super(itemView);

            picImage = (ImageView) itemView.findViewById(R.id.img_ic);
            blankLeft = (TextView) itemView.findViewById(R.id.txt_blank_left);
            blankRight = (TextView) itemView.findViewById(R.id.txt_blank_right);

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
