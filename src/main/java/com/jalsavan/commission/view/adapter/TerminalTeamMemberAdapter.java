/*
 * A ListView BaseAdapter for team members that draws every row in one of two layouts, chosen by a
 * single adapter-wide viewType rather than per item. Type 0 inflates the full member row with
 * nickname, monthly activation count, monthly volume and invite type. Any other type inflates the
 * reduced chief row with only nickname and invite type. setViewType switches all rows at once and
 * calls notifyDataSetChanged.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.TerminalTeamMember;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/**
 * 终端团队成员
 */

public class TerminalTeamMemberAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TerminalTeamMember> members;

    /**
     * One layout type for all rows, 0 by default, changed only through setViewType.
     */
    private int viewType;

    public TerminalTeamMemberAdapter(Context c, List<TerminalTeamMember> list) {
        context = c;
        members = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read live, not copied.
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep recycled views for each layout apart. A convertView handed
        // back then matches the current type, and the tag cast below finds the expected holder
        // class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type. ListView needs it below getViewTypeCount(), so
        // only 0 and 1 are usable.
        return viewType;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (viewType == 0) {
            MemberViewHolder holder = null;
            // A null view means nothing can be recycled. The layout is inflated once, its children
            // are found, and the holder is stored as the tag; reused views just read the tag back.
            if(view == null){
                view = inflater.inflate(R.layout.view_list_item_terminal_team_member, viewGroup, false);
                holder = new MemberViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.txt_name);
                holder.countView = (TextView) view.findViewById(R.id.txt_count);
                holder.inviteTypeView = (TextView) view.findViewById(R.id.txt_invite_type);
                holder.moneyView = (TextView) view.findViewById(R.id.txt_money);
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) view.getTag();
            }
            TerminalTeamMember member = members.get(i);
            holder.nameView.setText(member.getNickName());
            holder.countView.setText("月激活(台)：" + member.getActiviteCount());
            // The total is divided by 10000.00 to express it in 万元 before formatting to two
            // digits. For example, 125000 becomes 12.5.
            holder.moneyView.setText("月交易量(万元)：" + NumberUtils.format(member.getTotalTransaction()/10000.00, 2));
            // inviteType 2 clears the label, 1 shows team, and 0 or any other value shows
            // personal. This mapping differs from TerminalInviteAdapter, where 0 is personal and
            // every non-zero value is team.
            if(member.getInviteType() == 2){
                holder.inviteTypeView.setText("");
            } else if(member.getInviteType() == 1){
                holder.inviteTypeView.setText("团队邀请");
            } else {
                holder.inviteTypeView.setText("个人专属");
            }
        } else {
            // The chief layout is used for any viewType other than 0 and shows only name and
            // invite type.
            ChiefMemberViewHolder holder = null;
            if(view == null){
                view = inflater.inflate(R.layout.view_list_item_terminal_chief_member, viewGroup, false);
                holder = new ChiefMemberViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.txt_name);
                holder.inviteTypeView = (TextView) view.findViewById(R.id.txt_invite_type);
                view.setTag(holder);
            } else {
                holder = (ChiefMemberViewHolder) view.getTag();
            }
            TerminalTeamMember member = members.get(i);
            holder.nameView.setText(member.getNickName());
            if(member.getInviteType() == 2){
                holder.inviteTypeView.setText("");
            } else if(member.getInviteType() == 1){
                holder.inviteTypeView.setText("团队邀请");
            } else {
                holder.inviteTypeView.setText("个人专属");
            }
        }
        return view;
    }

    /**
     * 设置布局类型：0表示成员布局，1表示总监布局
     * @param type 布局类型
     */
    public void setViewType(int type) {
        // Changing the type rebinds every visible row, so the whole list switches layout at once.
        viewType = type;
        notifyDataSetChanged();
    }

    /**
     * Static because it only caches view references and needs nothing from the adapter.
     */
    private static class MemberViewHolder {
        private TextView nameView;
        private TextView countView;
        private TextView moneyView;
        private TextView inviteTypeView;
    }

    private static class ChiefMemberViewHolder {
        private TextView nameView;
        private TextView inviteTypeView;
    }
}
