/*
 * Shows a list of bank cards as RecyclerView rows, each with the bank name, the last four digits
 * of the card number and an icon that Glide loads from the card's URL. The adapter keeps the list
 * reference the caller passed in, so changes the caller makes to that list appear after a notify
 * call. All rows share one view type and one layout. A row tap is passed to whatever listener is
 * set at that moment. setAllUnbind writes a flag onto every card and then redraws the whole list.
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
 * @describe 银行卡 adapter
 */
public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only for Glide's request lifecycle when icons are loaded.
     */
    private Context context;
    private List<BankCard> cards;
    /**
     * Read at click time, so it can be set before or after rows are created; null means taps are
     * ignored.
     */
    private OnItemClickListener listener;

    public BankCardAdapter(Context context, List<BankCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_bank_card, parent, false);
        return new BankCardViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardViewHolder cardViewHolder = (BankCardViewHolder) holder;
        BankCard card = cards.get(position);
        cardViewHolder.nameView.setText(card.getBankName());

        String cardNum = card.getCardNo();
        // Takes the last four characters, so "6222021234567890" becomes "尾号7890"; a card number
        // shorter than four characters makes substring throw StringIndexOutOfBoundsException.
        cardViewHolder.endNumView.setText("尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length()));//尾号

        // Each bind starts a new Glide load into the recycled ImageView, so a reused row gets the
        // icon for its new card.
        Glide.with(context).load(card.getUrl())
                .into(cardViewHolder.iconView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets every card's unbind flag to the same value and then refreshes all rows with
     * notifyDataSetChanged, because any visible row may change.
     */
    public void setAllUnbind(boolean unbind) {
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setOnUnbind(unbind);
        }
        notifyDataSetChanged();
    }

    private class BankCardViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView, endNumView;

        BankCardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            endNumView = (TextView) itemView.findViewById(R.id.txt_end_num);
            iconView = (ImageView) itemView.findViewById(R.id.img_ic);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getLayoutPosition gives the row's position in the current layout, which
                        // is the index of that card in the list.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
