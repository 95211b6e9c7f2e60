/*
 * Lists bank cards, each row showing the bank name, the last four characters of the card number
 * and a bank icon loaded with Glide. onCreateViewHolder inflates the row and BankCardViewHolder
 * caches its views; onBindViewHolder fills them from the card at that position. Row clicks go to
 * the listener set through setOnItemClickListener with the row's layout position.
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

public class BankCardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BankCard> bankCardList;

    public BankCardAdapter2(Context context, List<BankCard> bankCardList) {
        this.context = context;
        this.bankCardList = bankCardList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_unbind_bank_card, parent,false);
        return new BankCardViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankCardViewHolder viewHolder = (BankCardViewHolder) holder;

        BankCard item = bankCardList.get(position);
        viewHolder.nameText.setText(item.getBankName());
        String endNum = item.getCardNo();
        // The suffix is the last four characters: for a card number of length 16, substring(12,
        // 16) takes characters 12 to 15, so "6222001234567890" gives "7890".
        viewHolder.endNumText.setText("尾号" + endNum.substring(endNum.length() - 4, endNum.length()));
        // Glide is tied to the adapter's context and loads straight into the recycled ImageView,
        // so a new load for this row takes the place of any load still pending for the card bound
        // before.
        Glide.with(context).load(item.getUrl()).into(viewHolder.iconImage);

    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return bankCardList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class BankCardViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView endNumText;
        private ImageView iconImage;

        BankCardViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            endNumText = (TextView) itemView.findViewById(R.id.txt_end_num);
            iconImage = (ImageView) itemView.findViewById(R.id.img_ic);
            // itemClickListener is read at tap time, so a listener set after the rows are built
            // still receives clicks; while none is set, taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
