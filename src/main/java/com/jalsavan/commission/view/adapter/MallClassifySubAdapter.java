/*
 * Shows a category's subcategories, each as a name and a picture that Glide loads from the
 * subcategory's picture source. Taps report the row's layout position to an optional
 * OnItemClickListener; MallClassifyGroupAdapter uses that position to open the subcategory screen.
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
import com.jalsavan.commission.entity.MallClassifySub;

import java.util.List;

/**
 * 商城 - 分类 - (首次进入)
 * 商品二级分类列表适配器
 */
public class MallClassifySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MallClassifySub> subs;

    public MallClassifySubAdapter(Context context, List<MallClassifySub> subs) {
        this.context = context;
        this.subs = subs;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero cells.
        return subs == null ? 0 : subs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_classify_choose_sub, parent,
                false);
        return new SubHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SubHolder.
        SubHolder subHolder = (SubHolder) holder;

        //子分类
        MallClassifySub sub = subs.get(position);
        subHolder.subName.setText(sub.getCategoryName());
        // Glide is scoped to the given context. Loading into a recycled ImageView replaces any
        // earlier request for that view, so a reused cell does not end up showing the old picture.
        com.bumptech.glide.Glide.with(context).load(sub.getPicture()).into(subHolder.subPic);
    }

    /**
     * 二级分类视图持有者
     */
    private class SubHolder extends RecyclerView.ViewHolder {

        private TextView subName;
        private ImageView subPic;

        SubHolder(View view) {
            super(view);
            subName = (TextView) view.findViewById(R.id.txt_name);
            subPic = (ImageView) view.findViewById(R.id.img_pic);
            // Attached once per inflated cell, so rebinding does not add more handlers.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports getLayoutPosition at tap time, and only when a listener is set.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    //条目点击事件
    private OnItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener. Null stops reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
