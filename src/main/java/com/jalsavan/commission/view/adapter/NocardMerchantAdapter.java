/*
 * Shows the no-card merchant list, one row per NocardMerchant with name, code, level, registration
 * date, audit status and invite type. Row taps are passed with their position to an optional
 * OnItemClickListener. Name, code and time labels are built by putting fixed Chinese captions in
 * front of the merchant fields. Coded fields are mapped to fixed labels in onBindViewHolder.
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
import com.jalsavan.commission.entity.NocardMerchant;
import com.jalsavan.commission.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 无卡商户列表适配器
 *
 */
public class NocardMerchantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener itemClickListener;

    private Context context;
    /**
     * The caller's list, held by reference; the row count and bound data read it live.
     */
    private List<NocardMerchant> merchants;

    public NocardMerchantAdapter(Context context,
                                 List<NocardMerchant> merchants) {
        this.context = context;
        this.merchants = merchants;
    }

    @Override
    public int getItemCount() {
        return merchants.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.view_list_item_nocard_merchant, viewGroup,false);
        holder = new MerchantViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MerchantViewHolder holder = (MerchantViewHolder) viewHolder;
        NocardMerchant merchant = merchants.get(i);
        holder.nameView.setText("商户姓名：" + merchant.getRealName());
        holder.merNoView.setText("商户编号:" + merchant.getCode());
        holder.levelView.setText(merchant.getLevel());
        long registerTime = merchant.getCreateTime();
        // A zero or negative creation time shows nothing. Otherwise a new SimpleDateFormat with
        // the yyyy.MM.dd pattern and China locale is built on each bind, giving a four-digit year,
        // then two-digit month and day, separated by dots.
        if (registerTime > 0) {
            holder.timeView.setText("注册时间:" + DateUtils.format(registerTime, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)));
        } else {
            holder.timeView.setText("");
        }
        // The status is compared by calling equals on the literals, so a null status falls through
        // safely to the last branch.
        String status = merchant.getAuditStatus();
        // Codes "00" to "03" map to the labels for success, not submitted, under review and not
        // passed. Any other value, null included, clears the text so a recycled row does not keep
        // an old status.
        if ("00".equals(status)){
            holder.statusView.setText("审核成功");
        } else if ("01".equals(status)) {
            holder.statusView.setText("未提交");
        } else if ("02".equals(status)) {
            holder.statusView.setText("审核中");
        } else if ("03".equals(status)) {
            holder.statusView.setText("未通过");
        } else {
            holder.statusView.setText("");
        }
        // An invite type of 0 shows the personal-exclusive label, and every other value shows the
        // team-invite label.
        if (merchant.getInviteType() == 0) {
            holder.inviteTypeView.setText("[个人专属]");
        } else {
            holder.inviteTypeView.setText("[团队邀请]");
        }
    }

    private class MerchantViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView levelView;
        private TextView statusView;
        private TextView merNoView;
        private TextView inviteTypeView;

        MerchantViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);
            inviteTypeView = (TextView) itemView.findViewById(R.id.txt_invite_type);
            levelView = (TextView) itemView.findViewById(R.id.txt_level);
            merNoView = (TextView) itemView.findViewById(R.id.txt_mer_no);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, and the position comes from
                    // getLayoutPosition.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
