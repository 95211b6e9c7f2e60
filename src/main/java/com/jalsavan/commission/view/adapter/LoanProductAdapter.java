/*
 * Binds LoanProduct entries to RecyclerView rows with picture, name, introduction, up to two label
 * images and, in one mode, the commission rate. The type and level passed to the constructor stay
 * fixed for the adapter's life and shape every row. Type 1 shows the share/apply caption with the
 * rate block, and any other type shows the apply caption without it. Level picks which rate is
 * shown and whether a partner-reward line appears. Row taps go to an optional OnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.LoanProduct;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

/**
 * 产品列表适配器
 */
public class LoanProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanProduct> products;
    /**
     * Display mode, set once by the constructor; only the value 1 turns on the rate block in
     * onBindViewHolder.
     */
    private int type;
    /**
     * Viewer's agent level: 3 and 4 change which rates are shown, and other values show only the
     * base rate.
     */
    private int level;
    private OnItemClickListener itemClickListener;

    public LoanProductAdapter(Context context, List<LoanProduct> products, int type, int level) {
        this.context = context;
        this.products = products;
        this.type = type;
        this.level = level;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_product, parent, false);
        return new LoanProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanProductViewHolder viewHolder = (LoanProductViewHolder) holder;
        LoanProduct product = products.get(position);
        viewHolder.nameText.setText(product.getProductName());
        viewHolder.descText.setText(product.getIntroduce());
        // Glide loads the picture asynchronously into the recycled ImageView and replaces any
        // request still pending for that view from an earlier row.
        Glide.with(context).load(product.getPicture()).into(viewHolder.picImage);
        if (type == 1) {
            viewHolder.applyText.setText("分享/申请");
            viewHolder.perLayout.setVisibility(View.VISIBLE);
            double per = product.getProportions();
            double partnerPer = product.getLv2Proportions();
            // Level 3 sees the partner rate from getLv2Proportions as its own rate instead of the
            // base proportions. For example, proportions 1.0 and lv2 1.2 show 1.2.
            if (level == 3) {
                per = partnerPer;
            }
            int pmType = product.getProportionsType();
            if (pmType == 0) {
                viewHolder.perText.setText(NumberUtils.format(per, 2) + "%");
            } else {
                viewHolder.perText.setText("\u00A5" + NumberUtils.format(per, 2));
            }
            // Level 4 keeps the base rate and also sees the partner rate as a reward line. With
            // the same numbers it shows 1.0 and 合伙人奖励：1.2, in the unit chosen by pmType.
            if (level == 4) {
                viewHolder.partnerPerText.setVisibility(View.VISIBLE);
                if (pmType == 0) {
                    viewHolder.partnerPerText.setText("合伙人奖励：" + NumberUtils.format(partnerPer, 2) + "%");
                } else {
                    viewHolder.partnerPerText.setText("合伙人奖励：\u00A5" + NumberUtils.format(partnerPer, 2));
                }
            } else {
                viewHolder.partnerPerText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.applyText.setText("立即申请");
            viewHolder.perLayout.setVisibility(View.GONE);
        }
        // 标签
        List<String> labels = product.getLabels();
        // No labels hides the whole label row, and one label hides the second image. With two or
        // more labels, only the first two URLs are loaded.
        if (ValidateUtils.isListEmpty(labels)) {
            viewHolder.labelLayout.setVisibility(View.GONE);
        } else {
            viewHolder.labelLayout.setVisibility(View.VISIBLE);
            if (labels.size() == 1) {
                Glide.with(context).load(labels.get(0)).into(viewHolder.label1Image);
                // label2Image must be hidden here because a recycled holder may have shown it for
                // a two-label product.
                viewHolder.label2Image.setVisibility(View.GONE);
            } else {
                viewHolder.label2Image.setVisibility(View.VISIBLE);
                Glide.with(context).load(labels.get(0)).into(viewHolder.label1Image);
                Glide.with(context).load(labels.get(1)).into(viewHolder.label2Image);
            }
        }
    }

    private class LoanProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private TextView nameText;
        private TextView descText;
        private TextView perText;
        private TextView applyText;
        private TextView partnerPerText;
        private LinearLayout perLayout;
        private LinearLayout labelLayout;
        private ImageView label1Image;
        private ImageView label2Image;

        LoanProductViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.img_pic);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            descText = (TextView) itemView.findViewById(R.id.txt_desc);
            perText = (TextView) itemView.findViewById(R.id.txt_per);
            applyText = (TextView) itemView.findViewById(R.id.txt_apply);
            partnerPerText = (TextView) itemView.findViewById(R.id.txt_partner_per);
            perLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_per);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_label);
            label1Image = (ImageView) itemView.findViewById(R.id.img_label_1);
            label2Image = (ImageView) itemView.findViewById(R.id.img_label_2);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a listener set after binding still gets clicks with the
                    // row's current layout position.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
