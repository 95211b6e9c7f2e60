/*
 * Binds the invite-friend pictures to a RecyclerView, one inflated row per InviteFriendPic in the
 * list that the adapter keeps by reference. onBindViewHolder toggles a top blank view by position.
 * It then has Glide load each item's content into the row's image view through a
 * BorderedRoundedCornersTransform built with the context and 5. Row clicks go to the listener from
 * setOnItemClickListener with the holder's layout position; with no listener set, clicks are
 * ignored.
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
 * 邀请好友图片数据适配器
 */
public class InviteFriendPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendPic> pics;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public InviteFriendPicAdapter(Context context, List<InviteFriendPic> pics) {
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
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_pic, parent, false);
        viewHolder = new InviteFriendPicHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendPicHolder picHolder = (InviteFriendPicHolder) holder;

        // Only positions 0 and 1 show the top blank, so the first two items get the extra top
        // space; every other position hides it explicitly because holders are reused.
        if (position == 0 || position == 1) {
            picHolder.blankTop.setVisibility(View.VISIBLE);
        } else {
            picHolder.blankTop.setVisibility(View.GONE);
        }

        InviteFriendPic pic = pics.get(position);

        // A new transform is created on every bind; the array form of transform applies each
        // listed BitmapTransformation to the decoded bitmap before it is shown.
        com.bumptech.glide.Glide
                .with(context)
                .load(pic.getContent())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {new BorderedRoundedCornersTransform(context, 5)})
                .into(picHolder.picImage);
    }

    private class InviteFriendPicHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private TextView blankTop;

        InviteFriendPicHolder(View itemView) {
            super(itemView);

            picImage = (ImageView) itemView.findViewById(R.id.img_ic);
            blankTop = (TextView) itemView.findViewById(R.id.txt_blank_top);

            // The listener is read at click time, not at construction, so calling
            // setOnItemClickListener after rows exist still takes effect.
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
