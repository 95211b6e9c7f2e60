/*
 * Builds a two-level list. Each category row shows a name, a description and a horizontal nested
 * RecyclerView of pictures, driven by an InviteFriendPicDetailAdapter over that row's detail list.
 * A tap on a row's "more" area reports the row position to MoreClickListener. A tap on a picture
 * reports the outer row position together with the inner picture position to PicClickListener.
 * Both listeners are optional and are checked for null when a tap happens.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.InviteFriendClassifyDetail;

import java.util.List;

/**
 * Description: 邀请好友分类 Adapter
 */

public class InviteClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendClassifyDetail> details;
    private MoreClickListener moreClickListener;//更多点击监听
    private PicClickListener picClickListener;

    /**
     * 点击更多监听
     */
    public interface MoreClickListener {
        void onMoreClick(int selectPosition);
    }

    public interface PicClickListener {
        /**
         * selectPosition is the category row; adapterPosition is the picture within that row, as
         * passed by the inner adapter.
         */
        void onPicClick(int selectPosition, int adapterPosition);
    }

    public InviteClassifyAdapter(Context context, List<InviteFriendClassifyDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Keeps one view type, which the ClassifyHolder cast in onBindViewHolder relies on.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_invite_friend_pic_classify_detail, parent, false);
        return new ClassifyHolder(view);
    }

    /**
     * position is final so the inner click listener can capture the outer row index at bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ClassifyHolder classifyHolder = (ClassifyHolder) holder;
        InviteFriendClassifyDetail detail = details.get(position);

        classifyHolder.nameView.setText(detail.getName());
        classifyHolder.descView.setText(detail.getContentDesc());

        // A fresh inner adapter is built on every bind and replaces the one on a recycled holder,
        // so the pictures always match the current row.
        InviteFriendPicDetailAdapter picAdapter = new InviteFriendPicDetailAdapter(context, detail.getList());
        classifyHolder.picRecyclerView.setAdapter(picAdapter);

        // Joins the two levels: a picture tap in the third row forwards 2 as the row, paired with
        // the inner adapter's index.
        picAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (picClickListener != null) {
                    picClickListener.onPicClick(position, adapterPosition);
                }
            }
        });
    }

    private class ClassifyHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private RelativeLayout moreLayout;
        private RecyclerView picRecyclerView;

        ClassifyHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.txt_name);
            descView = (TextView) view.findViewById(R.id.txt_desc);
            moreLayout = (RelativeLayout) view.findViewById(R.id.rLayout_more);
            picRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_pic);
            // Set once per holder rather than per bind; 0 is LinearLayoutManager.HORIZONTAL, and
            // false keeps the normal order.
            picRecyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        // Uses the layout position at tap time, while picture taps use the
                        // position captured when the row was bound.
                        moreClickListener.onMoreClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Read on each picture tap, so it can be set after binding.
     */
    public void setOnPicClickListener(PicClickListener listener) {
        this.picClickListener = listener;
    }
}
