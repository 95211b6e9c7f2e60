/*
 * Lists bonus entries, each row showing the activity name, creation time, the amount with a plus
 * sign, an optional bracketed type label and whether the bonus has been applied for.
 * onCreateViewHolder inflates one row layout and BonusViewHolder caches its six text views.
 * onBindViewHolder fills them from the entry at the position, using DateUtils, NumberUtils and
 * ValidateUtils for formatting and blank checks. Row clicks go to the listener set through
 * setOnItemClickListener with the row's layout position.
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
import com.jalsavan.commission.entity.Bonus;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.List;

public class BonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Bonus> bonusList;

    public BonusAdapter(Context context, List<Bonus> bonusList) {
        this.context = context;
        this.bonusList = bonusList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_bonus, parent,false);
        return new BonusViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BonusViewHolder viewHolder = (BonusViewHolder) holder;

        Bonus item = bonusList.get(position);
        viewHolder.nameText.setText(item.getActivitiesName());
        long createTime = item.getCreateTime();
        // A create time of zero or below counts as absent. The text is then cleared rather than
        // left over from a recycled row.
        if (createTime>0){
            viewHolder.timeText.setText(DateUtils.format(createTime));
        }else{
            viewHolder.timeText.setText("");
        }
        // The amount always gets a leading "+" and is formatted by NumberUtils.format with 2 as
        // its digit count.
        viewHolder.moneyText.setText("+"+ NumberUtils.format(item.getMoney(),2));
        String title = item.getActivitiesTypeName();
        // The cast selects the CharSequence overload of isBlank. A blank type name clears the
        // label instead of showing empty brackets, e.g. "abc" becomes "[abc]".
        if (!ValidateUtils.isBlank((CharSequence) title)){
            viewHolder.actText.setText("["+title+"]");
        }else {
            viewHolder.actText.setText("");
        }

        // Only applyStatus 1 counts as applied: it hides the apply label, shows the done label and
        // turns the amount black. Any other value shows the apply label and a red amount. Both
        // branches set both labels and the colour because holders are reused.
        if (item.getApplyStatus()==1){
            viewHolder.applyText.setVisibility(View.GONE);
            viewHolder.applyDoneText.setVisibility(View.VISIBLE);
            viewHolder.moneyText.setTextColor(ContextCompat.getColor(context,R.color.common_text_black));
        }else{
            viewHolder.applyText.setVisibility(View.VISIBLE);
            viewHolder.applyDoneText.setVisibility(View.GONE);
            viewHolder.moneyText.setTextColor(ContextCompat.getColor(context,R.color.common_text_red));
        }

    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return bonusList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class BonusViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private TextView moneyText;
        private TextView actText;
        private TextView applyText;
        private TextView applyDoneText;

        BonusViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            actText = (TextView) itemView.findViewById(R.id.txt_act);
            applyText = (TextView) itemView.findViewById(R.id.txt_apply);
            applyDoneText = (TextView) itemView.findViewById(R.id.txt_apply_done);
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
