/*
 * Lists BankCard entries for selection. Each row shows the bank name, the last four digits of the
 * card number, a bank icon loaded with Glide, and a cover image over cards that cannot be chosen.
 * A row is inflated once in onCreateViewHolder and refilled in onBindViewHolder for each position
 * it is reused at. Taps go to the optional OnItemClickListener with the current layout position.
 * The list is held by reference, so the caller's changes show after a notify call.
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
import com.jalsavan.commission.entity.BankCard;

import java.util.List;

/**
 * 选择银行卡Adapter
 */
public class BankCardAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BankCard> bankCards;

    private OnItemClickListener onItemClickListener;

    public BankCardAdapter3(Context context, List<BankCard> bankCards) {
        this.context = context;
        this.bankCards = bankCards;
    }

    @Override
    public int getItemCount() {
        return bankCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_choose_bank_card, parent, false);
        return new BankCardHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardHolder bcHolder = (BankCardHolder) holder;
        BankCard card = bankCards.get(position);

        bcHolder.nameText.setText(card.getBankName());

        String cardNo = card.getCardNo();
        // Keeps the last four characters, so a number ending in 5678 shows as 尾号5678. The card
        // number must be non-null and at least four characters long, or substring throws.
        bcHolder.endNumText.setText("尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()));

        // Glide loads the icon asynchronously into the ImageView; on a recycled row the new
        // request replaces the one for the previous card.
        Glide.with(context)
                .load(card.getUrl())
                .into(bcHolder.picImage);

        // 不可选择时显示遮罩
        if (card.isCanChoose()) {
            // Both branches set visibility because a reused row may still carry the cover from a
            // card shown earlier.
            bcHolder.coverImage.setVisibility(View.GONE);
        } else {
            bcHolder.coverImage.setVisibility(View.VISIBLE);
        }

    }

    private class BankCardHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private TextView endNumText;

        private ImageView picImage;

        private ImageView coverImage;

        BankCardHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.txt_name);
            endNumText = (TextView) v.findViewById(R.id.txt_end_num);
            picImage = (ImageView) v.findViewById(R.id.img_ic);
            coverImage = (ImageView) v.findViewById(R.id.img_cover);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is taken at click time, so the listener gets the row's
                        // current index even after items move.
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
