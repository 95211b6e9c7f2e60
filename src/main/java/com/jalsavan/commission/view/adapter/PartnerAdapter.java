/*
 * Binds IntentionPartner entries to rows with nickname, message, a circle-cropped avatar loaded
 * through Glide, and a formatted creation time. A row tap goes to an optional OnItemClickListener
 * with the row's position at tap time.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.IntentionPartner;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;

import java.util.List;

/**
 * Description:合作有意向 Adapter
 */

public class PartnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself; the owner must call a notify method after changing it.
     */
    private List<IntentionPartner> partners;
    private OnItemClickListener listener;


    public PartnerAdapter(Context context, List<IntentionPartner> partners) {
        this.context = context;
        this.partners = partners;
    }

    @Override
    public int getItemCount() {
        return partners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type only, matching the PartnerHolder cast in onBindViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_intention_partner, parent, false);
        return new PartnerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PartnerHolder partnerHolder = (PartnerHolder) holder;
        IntentionPartner partner = partners.get(position);
        partnerHolder.nameView.setText(partner.getNickName());
        partnerHolder.msgView.setText(partner.getContent());
        // The CircleCrop transform crops the avatar to a circle before it is placed in the image
        // view.
        Glide.with(context).load(partner.getPhoto())
                .transform(new CircleCrop(context)).into(partnerHolder.headImage);

        long createTime = partner.getCreateTime();
        // A time of 0 or less shows no date. The empty text also clears a date left on a recycled
        // holder; for example, 0 shows "".
        if (createTime > 0) {
            partnerHolder.timeView.setText(DateUtils.format(createTime));
        } else {
            partnerHolder.timeView.setText("");
        }
    }

    private class PartnerHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView msgView;
        private ImageView headImage;

        PartnerHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.txt_name);
            timeView = (TextView) view.findViewById(R.id.txt_time);
            msgView = (TextView) view.findViewById(R.id.txt_msg);
            headImage = (ImageView) view.findViewById(R.id.img_head);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is taken when the tap happens, so it stays correct after
                        // the list shifts.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The holders read this field on each tap, so setting it later still takes effect for existing
     * rows.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
