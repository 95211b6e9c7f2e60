/*
 * Lists withdrawal records, each row showing the bank with a card suffix, the amount, a bank icon,
 * a time whose format depends on how recent it is, and a status derived from two state codes.
 * onCreateViewHolder inflates the row and WithdrawRecordViewHolder caches its views;
 * onBindViewHolder fills them for the record at the position. Taps on the main item area go to
 * OnItemClickListener. Taps on the change-card area, which is shown only for one failure
 * combination, go to OnChangeCardClickListener. Both callbacks receive the row's layout position.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.WithdrawRecord;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WithdrawRecord> recordList;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecord> recordList) {
        this.context = context;
        this.recordList = recordList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_withdraw_record, parent, false);
        return new WithdrawRecordViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WithdrawRecordViewHolder viewHolder = (WithdrawRecordViewHolder) holder;

        WithdrawRecord item = recordList.get(position);
        String cardNo = item.getCardNo();
        String name = item.getBankName();
        // The bank line needs a non-blank bank name and a non-blank card number of at least four
        // characters. For example, name "X" and card "1234567890" give "X(7890)", and a blank name
        // clears the text.
        if (!ValidateUtils.isBlank((CharSequence) cardNo) && !ValidateUtils.isBlank((CharSequence) name) && cardNo.length() >= 4) {
            viewHolder.bankText.setText(name + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
        } else {
            viewHolder.bankText.setText("");
        }
        // The amount is prefixed with the yen sign and formatted by NumberUtils.format with 2
        // digits.
        viewHolder.moneyText.setText("¥" + NumberUtils.format(item.getPresentMoney(), 2));
        Glide.with(context).load(item.getUrl()).into(viewHolder.iconImage);

        long createTime = item.getCreateTime();
        // The time takes one of three formats by age: today gives a prefix plus the time of day,
        // any other day this year drops the year, and anything older uses the full date.
        // isThisYear is checked first, so isToday is asked only for times in the current year.
        if (DateUtils.isThisYear(createTime)) {
            if (DateUtils.isToday(createTime)) {
                viewHolder.timeText.setText("今天 " + DateUtils.formatTimeOfDay(item.getCreateTime()));
            } else {
                viewHolder.timeText.setText(DateUtils.formatWithoutYear(item.getCreateTime()));
            }
        } else {
            viewHolder.timeText.setText(DateUtils.formatFullDate(item.getCreateTime()));
        }

        int state = item.getState();
        int hfState = item.getHfState();
        // a failed payout (state 2, hfState 4) offers changing the card
        if (state==2&&hfState==4){
            viewHolder.changeCardLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("提现失败");
            viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_red));
        }else{
            // Any other combination hides the change-card area, and the status takes the first
            // match. State 2 with hfState 2 is paid out, in gray. State 3, hfState 3 or hfState 4
            // is a failure, in red. Anything else is in progress, in blue. Example: state 1 with
            // hfState 4 shows failure but no change-card area, and state 3 with hfState 2 also
            // shows failure.
            viewHolder.changeCardLayout.setVisibility(View.GONE);
            if (state==2&&hfState==2){
                viewHolder.statusText.setText("已到账");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_gray));
            }else if (state==3||hfState==3||hfState==4){
                viewHolder.statusText.setText("提现失败");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_text_red));
            }else{
                viewHolder.statusText.setText("提现中");
                viewHolder.statusText.setTextColor(ContextCompat.getColor(context,R.color.common_theme_blue));
            }
        }


    }


    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return recordList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This listener is kept apart from itemClickListener so the caller can tell a change-card tap
     * from a plain row tap.
     */
    private OnChangeCardClickListener changeCardClickListener;
    public void setOnChangeCardClickListener(OnChangeCardClickListener changeCardClickListener) {
        this.changeCardClickListener = changeCardClickListener;
    }

    private class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;
        private TextView bankText;
        private TextView moneyText;
        private TextView statusText;
        private ImageView iconImage;
        private LinearLayout itemLayout;
        private RelativeLayout changeCardLayout;

        WithdrawRecordViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            bankText = (TextView) itemView.findViewById(R.id.txt_bank);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            statusText = (TextView) itemView.findViewById(R.id.txt_status);
            iconImage = (ImageView) itemView.findViewById(R.id.img_ic);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_item);
            changeCardLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_change_card);
            // The row click is attached to itemLayout rather than to the whole itemView, so only
            // that area reports a row tap.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            // Only the position is reported; the record is found by indexing the list the caller
            // passed to the constructor.
            changeCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (changeCardClickListener != null) {
                        changeCardClickListener.onChangeCard(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the position of the row whose change-card area was tapped. That area is visible
     * only for state 2 with hfState 4.
     */
    public interface OnChangeCardClickListener {
        void onChangeCard(int position);
    }
}
