/*
 * Turns a list of terminal invitation records into RecyclerView rows. Each row shows the invite
 * type, a nickname, how many terminals are activated, the registration time and an agent level. A
 * record flagged fictitious (value 1) gets a suffix on its name, and the phone icon appears only
 * for such records with invite type 0. Row clicks are forwarded with the row's layout position to
 * an optional listener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.TerminalInvite;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * 终端邀请列表适配器
 */

public class TerminalInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Referenced, not copied, so the caller owns it and must notify the adapter after changing it.
     */
    private List<TerminalInvite> invites;
    private Context context;
    private OnItemClickListener itemClickListener;

    public TerminalInviteAdapter(Context c, List<TerminalInvite> eInvites) {
        context = c;
        invites = eInvites;
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_item_terminal_invite, parent, false);
        RecyclerView.ViewHolder holder = new InviteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteViewHolder viewHolder = (InviteViewHolder) holder;
        TerminalInvite invite = invites.get(position);
        // Type 0 means personal ("个人专属"); every other value is shown as team ("团队邀请"). The same
        // type is reused below to decide the phone icon.
        int type = invite.getInviteType();
        if(type == 0){
            viewHolder.inviteTypeView.setText("个人专属");
        } else {
            viewHolder.inviteTypeView.setText("团队邀请");
        }
        String showName;
        // Fictitious records show the nickname followed by two spaces and "(未申请)"; the phone icon
        // is visible only when the type is also 0.
        if(invite.getFictitious() == 1){
            showName = invite.getNickName() + "  (未申请)";
            if(type == 0) {
                viewHolder.phoneView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.phoneView.setVisibility(View.GONE);
            }
        } else {
            showName = invite.getNickName();
            // Other records always hide the phone icon, so a recycled row never keeps it visible.
            viewHolder.phoneView.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(showName);
        // An activeNum of 5, for example, shows as "[已激活5台]".
        viewHolder.numView.setText("[已激活" + invite.getActiveNum() + "台]");
        long time = invite.getCreateTime();
        // A time of 0 or less is treated as unset and cleared.
        if (time > 0) {
            viewHolder.timeView.setText("注册时间：" + DateUtils.format(time));
        } else {
            viewHolder.timeView.setText("");
        }
        String level = invite.getAgentLv();
        // The level is a string, and calling equals on the literal means a null level falls
        // through to the empty text without throwing. "1", "2" and "3" map to three titles;
        // anything else clears the text.
        if("1".equals(level)){
            viewHolder.levelView.setText("分公司");
        } else if ("2".equals(level)) {
            viewHolder.levelView.setText("总监");
        } else if("3".equals(level)){
            viewHolder.levelView.setText("合伙人");
        } else {
            viewHolder.levelView.setText("");
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inner, not static, so its click handler can read itemClickListener.
     */
    private class InviteViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView levelView;
        private TextView timeView;
        private TextView inviteTypeView;
        private TextView numView;
        private ImageView phoneView;

        InviteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            levelView = (TextView) itemView.findViewById(R.id.txt_level);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);
            inviteTypeView = (TextView) itemView.findViewById(R.id.txt_invite_type);
            numView = (TextView) itemView.findViewById(R.id.txt_num);
            phoneView = (ImageView) itemView.findViewById(R.id.img_phone);

            // getLayoutPosition() is read when clicked, giving the row's current place even after
            // list changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
