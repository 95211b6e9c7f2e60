/*
 * Binds goods comments into rows showing the commenter's nickname, text, round avatar and time.
 * Each row mirrors the MallGoodsComment at the same index. Blank content gets a fixed placeholder,
 * and a non-positive timestamp gets empty text, so recycled rows never keep old values. Taps
 * report the layout position to an optional listener.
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
import com.jalsavan.commission.entity.MallGoodsComment;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;

import java.util.Date;
import java.util.List;

/**
 * 商城 - 商品详情 - 评论列表适配器
 */
public class GoodsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Must be non-null, because getItemCount reads its size with no check.
     */
    private List<MallGoodsComment> comments;

    public GoodsCommentAdapter(Context context, List<MallGoodsComment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View commentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_goods_commnet,
                parent, false);
        return new CommentHolder(commentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CommentHolder.
        CommentHolder cHolder = (CommentHolder) holder;

        MallGoodsComment mgc = comments.get(position);
        //评论人昵称
        cHolder.commentName.setText(mgc.getNickName());
        //评论信息
        if (!ValidateUtils.isBlank(mgc.getContent())) {
            cHolder.commentContent.setText(mgc.getContent());
        } else {
            // This placeholder says the user wrote no review. It keeps a blank comment from
            // showing a recycled row's text.
            cHolder.commentContent.setText("此用户未填写评价");
        }
        //加载头像
        com.bumptech.glide.Glide.with(context).load(mgc.getPhoto())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCrop(context)})
                .into(cHolder.commentHead);
        //评论时间
        long time = mgc.getCreateTime();
        // createTime is passed to new Date(long), which takes epoch milliseconds. A value of 0 or
        // below leaves the time empty; a positive value is shown through DateUtils.format.
        if (time > 0) {
            cHolder.commentTime.setText(DateUtils.format(new Date(time)));
        } else {
            cHolder.commentTime.setText("");
        }
    }

    /**
     * 评论视图持有者
     */
    private class CommentHolder extends RecyclerView.ViewHolder {

        //控件
        private ImageView commentHead;
        private TextView commentName;
        private TextView commentContent;
        private TextView commentTime;

        /**
         * Looks up the four views once per inflated row. The tap handler set here survives
         * rebinding, so onBindViewHolder does not attach it again.
         */
        CommentHolder(View view) {
            super(view);
            commentHead = (ImageView) view.findViewById(R.id.img_comment_head);
            commentName = (TextView) view.findViewById(R.id.txt_commnet_name);
            commentContent = (TextView) view.findViewById(R.id.txt_commnet_content);
            commentTime = (TextView) view.findViewById(R.id.txt_commnet_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports getLayoutPosition at tap time, and only when a listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    //评论项点击事件监听器
    private OnItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener. Null stops reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
