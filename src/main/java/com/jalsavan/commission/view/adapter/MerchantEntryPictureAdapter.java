/*
 * Lists the picture slots for merchant onboarding uploads. Each row shows a tip text, the picture
 * loaded with Glide when its path is not blank, and a delete icon when the entry's showDel flag is
 * set. Taps on the row go to the OnItemClickListener, and taps on the delete icon go separately to
 * the OnPictureDeleteListener; both report the row's layout position. The adapter only reads the
 * entries, so the caller updates the list it passed in and then notifies the adapter.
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
import com.jalsavan.commission.entity.MerchantEntryUploadPicture;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 商户入网图片上传适配器
 *
 */
public class MerchantEntryPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private OnPictureDeleteListener pictureDeleteListener;

    private Context context;
    /**
     * This is the caller's list, held by reference. getItemCount and onBindViewHolder read it on
     * every call, so its size must match what was last notified.
     */
    private List<MerchantEntryUploadPicture> pictures;

    public MerchantEntryPictureAdapter(Context context, List<MerchantEntryUploadPicture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_merchant_entry_upload_picture, viewGroup,false);
        holder = new PictureViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PictureViewHolder holder = (PictureViewHolder) viewHolder;
        MerchantEntryUploadPicture upload = pictures.get(i);
        holder.tipView.setText(upload.getTip());
        // A blank path sets the trans_bg drawable instead. This also clears any picture a recycled
        // holder still shows from another row.
        if (!ValidateUtils.isBlank(upload.getPic())) {
            com.bumptech.glide.Glide.with(context).load(upload.getPic()).into(holder.picView);
        } else {
            holder.picView.setImageResource(R.drawable.trans_bg);
        }
        // Both branches set the visibility, so a recycled row never keeps the delete icon of a
        // previous item.
        if (upload.isShowDel()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    private class PictureViewHolder extends RecyclerView.ViewHolder {

        private TextView tipView;
        private ImageView picView;
        private ImageView deleteView;

        PictureViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.txt_tip);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);
            deleteView = (ImageView) itemView.findViewById(R.id.img_del);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // The delete icon has its own click listener, so Android delivers a tap on it to the
            // icon rather than to the row. Such a tap reports a delete, not a row click, and does
            // nothing if no delete listener is set.
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pictureDeleteListener != null) {
                        pictureDeleteListener.onDelete(getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPictureDeleteListener(OnPictureDeleteListener listener) {
        pictureDeleteListener = listener;
    }

    /**
     * Callback for the delete icon. It receives the row's layout position at the moment of the
     * tap.
     */
    public interface OnPictureDeleteListener {

        void onDelete(int position);
    }
}
