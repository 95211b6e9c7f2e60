/*
 * Shows the classification pictures of the invite-friends screen from a List<InviteFriendClassify>
 * that the adapter keeps by reference. Each row's picture is loaded by Glide from the item's
 * content value into the holder's image view. Only the first row shows a leading blank view.
 * Holders forward row clicks with their layout position to the listener registered through
 * setOnItemClickListener; that listener is read on each click, so it may be set at any time.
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
import com.jalsavan.commission.entity.InviteFriendClassify;

import java.util.List;

/**
 * 邀请好友分类数据适配器
 */
public class InviteFriendClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendClassify> classifies;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    /**
     * The context is kept for the Glide loads in onBindViewHolder; the list is stored as given, so
     * later changes to it need a notify call before they appear.
     */
    public InviteFriendClassifyAdapter(Context context, List<InviteFriendClassify> classifies) {
        this.context = context;
        this.classifies = classifies;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_pic_classify, parent, false);
        viewHolder = new InviteFriendClassifyHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendClassifyHolder classifyHolder = (InviteFriendClassifyHolder) holder;

        InviteFriendClassify classify = classifies.get(position);

        // The blank is shown for position 0 and hidden for all others; the explicit hide matters
        // because a recycled holder that first served position 0 would otherwise keep its blank
        // visible.
        if (position == 0) {
            classifyHolder.blankLeft.setVisibility(View.VISIBLE);
        } else {
            classifyHolder.blankLeft.setVisibility(View.GONE);
        }

        // Glide ties the request to the context and replaces any earlier load into the same image
        // view, so once this load is issued a recycled row stops showing the previous item's
        // picture.
        com.bumptech.glide.Glide
                .with(context)
                .load(classify.getContent())
                .into(classifyHolder.picImage);
    }

    private class InviteFriendClassifyHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView blankLeft;
        private ImageView picImage;

        InviteFriendClassifyHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            blankLeft = (TextView) itemView.findViewById(R.id.txt_blank_left);
            picImage = (ImageView) itemView.findViewById(R.id.img_ic);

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
