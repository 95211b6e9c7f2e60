/*
 * Shows the banks that are supported as RecyclerView rows, each with the bank name and an icon
 * that Glide loads from its URL. The adapter holds the list reference the caller supplied and
 * reads it again on every count and bind, so the caller must call a notify method after changing
 * it. There is one view type and one layout. A tap is passed to the listener set through
 * setOnItemClickListener together with the row's layout position.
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
import com.jalsavan.commission.entity.BankSupport;

import java.util.List;

/**
 * @describe 支持银行卡 adapter
 */
public class BankSupportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Glide context for loading each bank icon.
     */
    private Context context;
    private List<BankSupport> supports;
    /**
     * Null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener listener;

    public BankSupportAdapter(Context context, List<BankSupport> supports) {
        this.context = context;
        this.supports = supports;
    }

    @Override
    public int getItemCount() {
        return supports.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_support_bank_card, parent, false);
        return new BankSupportViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankSupportViewHolder cardViewHolder = (BankSupportViewHolder) holder;
        BankSupport support = supports.get(position);
        cardViewHolder.nameView.setText(support.getBankName());

        // The load is started again on every bind so that a recycled ImageView shows the icon for
        // the bank now bound to it.
        Glide.with(context).load(support.getUrl())
                .into(cardViewHolder.iconView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class BankSupportViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        BankSupportViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_ic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the layout position, which matches the index into supports when
                        // no change is pending.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
