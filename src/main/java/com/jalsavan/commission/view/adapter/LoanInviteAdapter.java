/*
 * Binds a list of LoanInvite entries to RecyclerView rows showing nickname, registration time and
 * an agent level label, and forwards row taps to an optional OnItemClickListener.
 * onCreateViewHolder inflates one layout for every position. The holder caches its three
 * TextViews, and onBindViewHolder fills them from the entry at that position.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.LoanInvite;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * 推广列表适配器
 */
public class LoanInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so the caller must
     * notify the adapter after changing the list.
     */
    private List<LoanInvite> invites;
    private OnItemClickListener itemClickListener;

    public LoanInviteAdapter(Context context, List<LoanInvite> invites) {
        this.context = context;
        this.invites = invites;
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base class gives one view type for every row, which is why
        // onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_loan_invite, parent, false);
        return new InviteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteViewHolder viewHolder = (InviteViewHolder) holder;
        LoanInvite invite = invites.get(position);
        viewHolder.nameText.setText(invite.getNickName());
        long time = invite.getCreateTime();
        // A non-positive timestamp counts as absent and clears the text. Rows are recycled, so
        // each branch must overwrite what an earlier binding left in the holder.
        if (time > 0) {
            viewHolder.timeText.setText("注册时间：" + DateUtils.format(time));
        } else {
            viewHolder.timeText.setText("");
        }
        int level = invite.getProxyLevel();
        // Level 3 shows 合伙人 in red and level 4 shows 实习生 in theme blue; any other level gets an
        // empty label.
        if (level == 3) {
            viewHolder.levelText.setText("合伙人");
            viewHolder.levelText.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
        } else if (level == 4) {
            viewHolder.levelText.setText("实习生");
            viewHolder.levelText.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        } else {
            viewHolder.levelText.setText("");
        }
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView levelText;
        private TextView timeText;

        InviteViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            levelText = (TextView) itemView.findViewById(R.id.txt_level);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after rows are bound still
                    // receives taps. getLayoutPosition reports the row's current position in the
                    // layout.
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
