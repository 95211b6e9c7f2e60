/*
 * Lists invited users in a RecyclerView with their nickname, a registration time and a colored
 * proxy-level label. Row taps go to an optional OnItemClickListener with the tapped position.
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
import com.jalsavan.commission.entity.MallInvite;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

public class MallInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener itemClickListener;
    private List<MallInvite> inviteList;

    public MallInviteAdapter(Context context, List<MallInvite> inviteList) {
        this.context = context;
        this.inviteList = inviteList;
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list passed in must not be null.
        return inviteList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_invite, parent, false);
        return new InviteViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteViewHolder inviteViewHolder = (InviteViewHolder) holder;
        MallInvite invite = inviteList.get(position);
        inviteViewHolder.name.setText(invite.getNickName());
        long ct = invite.getCreateTime();
        // A non-positive create time is treated as absent and clears the text, which also keeps a
        // recycled row from showing an earlier user's time.
        if (ct > 0) inviteViewHolder.time.setText("注册时间：" + DateUtils.formatDate(ct));
        else inviteViewHolder.time.setText("");
        int level = invite.getProxyLevel();
        // Level 3 gets the partner label in red and level 4 the intern label in the theme blue.
        // Any other level only clears the text, leaving the text color as it was.
        if (level == 3) {
            inviteViewHolder.level.setText("合伙人");
            inviteViewHolder.level.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
        } else if (level == 4) {
            inviteViewHolder.level.setText("实习生");
            inviteViewHolder.level.setTextColor(ContextCompat.getColor(context, R.color.common_theme_blue));
        } else inviteViewHolder.level.setText("");
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView name, level, time;

        InviteViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            level = itemView.findViewById(R.id.txt_level);
            time = itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's current layout position, and does nothing while no
                    // listener is set.
                    if (itemClickListener != null) itemClickListener.onItemClick(v, getLayoutPosition());
                }
            });
        }
    }
}
