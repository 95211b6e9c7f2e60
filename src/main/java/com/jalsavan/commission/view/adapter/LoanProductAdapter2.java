/*
 * Lists LoanProduct entries with a picture, name, introduction and up to two label images. In
 * share mode it also shows a reward whose value and format depend on the user role and the
 * product's proportions type. shareMode and userRole are set at construction and read on every
 * bind, so changing them needs a new adapter. Holders find their views and attach the click
 * handler once. Binding then sets each view's content and visibility for the product at that
 * position.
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

public class LoanProductAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanProduct> loanProducts;

    /**
     * A value of 1 shows the reward and the share/apply text. Any other value shows only the apply
     * text and hides both reward views.
     */
    private int shareMode;

    /**
     * Only 3 and 4 are checked. With 3 the shown reward becomes the lv2 proportions, and with 4 a
     * second line adds the lv2 value. Other roles see the plain proportions.
     */
    private int userRole;

    private OnItemClickListener onItemClickListener;

    public LoanProductAdapter2(Context context, List<LoanProduct> loanProducts, int shareMode, int userRole) {
        this.context = context;
        this.loanProducts = loanProducts;
        this.shareMode = shareMode;
        this.userRole = userRole;
    }

    @Override
    public int getItemCount() {
        return loanProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_business_recommend_kadai_product, parent, false);
        return new LoanProductHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanProductHolder lph = (LoanProductHolder) holder;
        LoanProduct product = loanProducts.get(position);

        lph.nameText.setText(product.getProductName());
        lph.descText.setText(product.getIntroduce());

        Glide.with(context)
                .load(product.getPicture())
                .into(lph.picImage);

        if (shareMode == 1) {
            lph.applyText.setText("分享/申请");
            lph.perLayout.setVisibility(View.VISIBLE);

            // Example: proportions 2 and lv2 1. Role 3 shows a reward built from 1, while role 4
            // shows 2 on the main line and 1 on the partner line.
            double money = product.getProportions();

            // 如果是合伙人，就只显示自己的奖励
            if (userRole == 3) {
                money = product.getLv2Proportions();
            }

            // 0:百分比，否则为固定金额
            int commissionType = product.getProportionsType();
            // Type 0 adds a percent sign after the value, and any other type shows it as an amount
            // with a ¥ in front. The partner line below follows the same rule.
            if (commissionType == 0) {
                lph.perText.setText(NumberUtils.format(money, 2) + "%");
            } else {
                lph.perText.setText("¥" + NumberUtils.format(money, 2));
            }

            // partnerPerText visibility is set in both branches because a recycled holder may have
            // shown it for another product.
            if (userRole == 4) {
                lph.partnerPerText.setVisibility(View.VISIBLE);
                if (commissionType == 0) {
                    lph.partnerPerText.setText("合伙人奖励：" + NumberUtils.format(product.getLv2Proportions(), 2) + "%");
                } else {
                    lph.partnerPerText.setText("合伙人奖励：¥" + NumberUtils.format(product.getLv2Proportions(), 2));
                }
            } else {
                lph.partnerPerText.setVisibility(View.GONE);
            }
        } else {
            lph.applyText.setText("立即申请");
            lph.perLayout.setVisibility(View.GONE);
            lph.partnerPerText.setVisibility(View.GONE);
        }

        // 标签
        List<String> labels = product.getLabels();
        // A null or empty label list hides the whole label row.
        if (ValidateUtils.isListEmpty(labels)) {
            lph.labelLayout.setVisibility(View.GONE);
        } else {
            lph.labelLayout.setVisibility(View.VISIBLE);

            // At most the first two labels are shown. With exactly one, the second image is
            // hidden, and any labels past the second are ignored.
            if (labels.size() == 1) {
                Glide.with(context)
                        .load(labels.get(0))
                        .into(lph.labelImage1);
                lph.labelImage2.setVisibility(View.GONE);
            } else {
                // The second image is made visible again because a recycled row may have hidden it
                // for a one-label product.
                lph.labelImage2.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(labels.get(0))
                        .into(lph.labelImage1);

                Glide.with(context)
                        .load(labels.get(1))
                        .into(lph.labelImage2);
            }

        }

    }

    private class LoanProductHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;

        private TextView nameText;

        private TextView descText;

        private TextView perText;

        private TextView applyText;

        private TextView partnerPerText;

        private LinearLayout perLayout;

        private LinearLayout labelLayout;

        private ImageView labelImage1;

        private ImageView labelImage2;

        LoanProductHolder(View v) {
            super(v);

            picImage = (ImageView) v.findViewById(R.id.img_pic);
            nameText = (TextView) v.findViewById(R.id.txt_name);
            descText = (TextView) v.findViewById(R.id.txt_desc);

            perText = (TextView) v.findViewById(R.id.txt_per);
            applyText = (TextView) v.findViewById(R.id.txt_apply);
            partnerPerText = (TextView) v.findViewById(R.id.txt_partner_per);

            perLayout = (LinearLayout) v.findViewById(R.id.lLayout_per);

            labelLayout = (LinearLayout) v.findViewById(R.id.lLayout_label);
            labelImage1 = (ImageView) v.findViewById(R.id.img_label_1);
            labelImage2 = (ImageView) v.findViewById(R.id.img_label_2);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so it matches the product the row
                        // shows now.
                        onItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
