/*
 * Backs a ListView with LoanTeamMember entries, showing nickname, order count and a level label.
 * getView uses the convertView pattern. A freshly inflated row gets a TeamMemberViewHolder stored
 * as its tag, and a recycled row reuses that holder, so findViewById runs once per row view.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.LoanTeamMember;

import java.util.List;

public class LoanTeamMemberAdapter extends BaseAdapter {

    private Context context;
    private List<LoanTeamMember> members;
    private LayoutInflater inflater;

    public LoanTeamMemberAdapter(Context context, List<LoanTeamMember> members) {
        this.context = context;
        this.members = members;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id identifies a slot rather than a member and shifts when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMemberViewHolder teamMemberViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_list_item_loan_team_member, parent, false);
            teamMemberViewHolder = new TeamMemberViewHolder();
            teamMemberViewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
            teamMemberViewHolder.levelText = (TextView) convertView.findViewById(R.id.txt_level);
            teamMemberViewHolder.orderText = (TextView) convertView.findViewById(R.id.txt_order);
            convertView.setTag(teamMemberViewHolder);
        } else {
            // Every row this adapter inflates has a holder set as its tag before it is returned,
            // so a recycled row carries one.
            teamMemberViewHolder = (TeamMemberViewHolder) convertView.getTag();
        }
        LoanTeamMember member = members.get(position);
        teamMemberViewHolder.nameText.setText(member.getNickName());
        teamMemberViewHolder.orderText.setText("订单数(单)：" + member.getOrderCount());
        int level = member.getProxyLevel();
        // Only level 3 shows 合伙人; every other level, including unknown values, shows 实习生.
        if (level == 3) {
            teamMemberViewHolder.levelText.setText("合伙人");
        } else {
            teamMemberViewHolder.levelText.setText("实习生");
        }
        return convertView;
    }

    static class TeamMemberViewHolder {

        /**
         * getView sets these fields directly; the class has no logic of its own.
         */
        private TextView nameText;
        private TextView levelText;
        private TextView orderText;

    }

}
