/*
 * Shows a SposDetailPic list as images, one per row, each loaded from its resource URL with Glide
 * using the adapter's context. There is one view type, and a tap on a row goes to the optional
 * OnItemClickListener with the row's layout position.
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
import com.jalsavan.commission.entity.SposDetailPic;

import java.util.List;

/**
 * 商家功能详情, 图片列表
 */
public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null; it is kept by reference, so added items appear only after a notify call on
     * the adapter.
     */
    private List<SposDetailPic> picList;

    public PicAdapter(Context context, List<SposDetailPic> picList) {
        this.context = context;
        this.picList = picList;
    }

    @Override
    public int getItemCount() {
        return picList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_detail_pic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PicViewHolder viewHolder = (PicViewHolder) holder;
        SposDetailPic bean = picList.get(position);
        // Glide loads in the background, and a new request for the same ImageView replaces the
        // earlier one, so a recycled row does not end up showing the previous item's picture.
        Glide.with(context).load(bean.getResourceUrl()).into(viewHolder.thumbImage);
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class PicViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;

        PicViewHolder(View itemView) {
            super(itemView);

            thumbImage = (ImageView) itemView.findViewById(R.id.img_pic);

            // Set once per holder; the position is read when the tap happens, so it stays right
            // after items move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
