/*
 * Lists the invite-friend text snippets, binding each InviteFriendTxt's content into the single
 * text view of an inflated row. The list is kept by reference and read on each count and bind. Row
 * clicks reach the listener from setOnItemClickListener with the holder's layout position.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.InviteFriendTxt;

import java.util.List;

/**
 * 邀请好友文字数据适配器
 */
public class InviteFriendTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<InviteFriendTxt> txts;
    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public InviteFriendTxtAdapter(Context context, List<InviteFriendTxt> txts) {
        this.context = context;
        this.txts = txts;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return txts.size();
    }

    /**
     * The default view type is returned for every position, so one layout serves all rows.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_invite_friend_txt, parent, false);
        viewHolder = new InviteFriendTxtHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendTxtHolder txtHolder = (InviteFriendTxtHolder) holder;

        // The content is set on every bind, so a recycled row always shows the text of the item at
        // its new position.
        InviteFriendTxt txt = txts.get(position);

        txtHolder.nameText.setText(txt.getContent());
    }

    private class InviteFriendTxtHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        InviteFriendTxtHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txt_name);

            // One click listener is attached to each holder when it is created; the position comes
            // from getLayoutPosition() at click time, and nothing happens when no listener is set.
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
