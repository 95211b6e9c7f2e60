/*
 * Binds the loan products of the loan home page to a RecyclerView, one row per LoanProduct in the
 * list that the adapter keeps by reference, and each row shows the product's picture loaded by
 * Glide. Only the first row shows a blank spacer view. Row clicks go with the layout position to
 * the listener set by setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.LoanProduct;

import java.util.List;

/**
 * 贷款主页产品数据适配器
 */
public class LoanHomeProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanProduct> products;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public LoanHomeProductAdapter(Context context, List<LoanProduct> products) {
        this.context = context;
        this.products = products;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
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
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_loan_home_product, parent, false);
        viewHolder = new LoanHomeProductHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanHomeProductHolder productHolder = (LoanHomeProductHolder) holder;

        LoanProduct product = products.get(position);

        // The spacer is shown for position 0 and hidden for every other position; the hide is
        // required because a holder that once showed position 0 is reused for later rows.
        if (position == 0) {
            productHolder.blankView.setVisibility(View.VISIBLE);
        } else {
            productHolder.blankView.setVisibility(View.GONE);
        }

        // The picture address comes from getPicture, and Glide loads it into the row's image view,
        // replacing any load still pending on that view for the row's previous item.
        com.bumptech.glide.Glide
                .with(context)
                .load(product.getPicture())
                .into(productHolder.picImage);
    }

    private class LoanHomeProductHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private View blankView;

        LoanHomeProductHolder(View itemView) {
            super(itemView);

            picImage = (ImageView) itemView.findViewById(R.id.img_pic);
            // The spacer is kept as a plain View because only its visibility is changed.
            blankView = itemView.findViewById(R.id.view_blank);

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
