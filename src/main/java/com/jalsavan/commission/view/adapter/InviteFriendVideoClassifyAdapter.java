/*
 * Drives a single-choice list of video classifications from a List<InviteFriendClassify>, in which
 * each item's choose flag marks the selected entry. onBindViewHolder paints a chosen item's name
 * in the theme blue on the deep white background, and any other item's name in black on white.
 * selectItem moves the selection by rewriting the flags on the shared list and redrawing every
 * row. Clicks report the row's layout position through the listener set by setOnItemClickListener,
 * and a caller can pass that position to selectItem.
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
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.InviteFriendClassify;

import java.util.List;

/**
 * 邀请好友视频分类数据适配器
 */
public class InviteFriendVideoClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendClassify> classifies;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public InviteFriendVideoClassifyAdapter(Context context, List<InviteFriendClassify> classifies) {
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
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_video_classify, parent, false);
        viewHolder = new InviteFriendVideoClassifyHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendVideoClassifyHolder classifyHolder = (InviteFriendVideoClassifyHolder) holder;

        InviteFriendClassify classify = classifies.get(position);
        classifyHolder.nameText.setText(classify.getName());

        // The text colour and the background colour are both set in each branch, so a recycled row
        // that was chosen loses its highlight when it is bound to an unchosen item.
        if (classify.isChoose()) {
            classifyHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
            classifyHolder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_deep_white));
        } else {
            classifyHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.common_text_black));
            classifyHolder.nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    private class InviteFriendVideoClassifyHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView lineImage;

        InviteFriendVideoClassifyHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            lineImage = (ImageView) itemView.findViewById(R.id.img_line);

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

    /**
     * Clears the flag on every item before setting it on the given position, so at most one item
     * stays chosen even if several were flagged before. For example, with three items and position
     * 2, only the third row is highlighted after the redraw. A position outside the list throws
     * IndexOutOfBoundsException after the flags have been cleared, which leaves no item chosen.
     */
    public void selectItem(int position) {
        for (int i = 0; i < classifies.size(); i++) {
            classifies.get(i).setChoose(false);
        }

        classifies.get(position).setChoose(true);

        // notifyDataSetChanged rebinds every visible row; this is needed because both the old and
        // the new selected rows change colour.
        notifyDataSetChanged();
    }
}
