/*
 * Shows the rows of a loan allowance list from a List<LoanAllowance> that the adapter keeps by
 * reference. onBindViewHolder fills each row with the nickname, the product name, a level label
 * mapped from proxyLevel, the commission and subsidy amounts prefixed with ¥, and the creation
 * time. Text fields whose source value is blank or out of range are cleared. Holders find their
 * six text views once and forward row clicks with the layout position to the listener given
 * through setOnItemClickListener.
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
import com.jalsavan.commission.entity.LoanAllowance;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;

import java.util.Date;
import java.util.List;

/**
 * 贷款津贴数据适配器
 */
public class LoanAllowanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LoanAllowance> allowances;

    /**
     * 列表项点击监听器
     */
    private OnItemClickListener itemClickListener;

    public LoanAllowanceAdapter(Context context, List<LoanAllowance> allowances) {
        this.context = context;
        this.allowances = allowances;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return allowances.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_item_loan_allowance, parent, false);
        viewHolder = new LoanAllowanceHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoanAllowanceHolder allowanceHolder = (LoanAllowanceHolder) holder;

        LoanAllowance allowance = allowances.get(position);

        String nickName = allowance.getNickName();
        // A nickname that ValidateUtils.isBlank rejects is shown as empty text, so recycled rows
        // have the field cleared too.
        if (ValidateUtils.isBlank(nickName)) {
            allowanceHolder.nameText.setText("");
        } else {
            allowanceHolder.nameText.setText(nickName);
        }

        allowanceHolder.productNameText.setText(allowance.getProductName());

        // Levels 1 to 4 map to the labels branch office, director, partner and intern; any other
        // value, such as 0 or 5, leaves the label empty.
        int proxyLevel = allowance.getProxyLevel();
        if (proxyLevel == 1) {
            allowanceHolder.levelText.setText("分公司");
        } else if (proxyLevel == 2) {
            allowanceHolder.levelText.setText("总监");
        } else if (proxyLevel == 3) {
            allowanceHolder.levelText.setText("合伙人");
        } else if (proxyLevel == 4) {
            allowanceHolder.levelText.setText("实习生");
        } else {
            allowanceHolder.levelText.setText("");
        }

        // Both amounts go through NumberUtils.format with 2 as the second argument and get a ¥
        // prefix; the commission fills the money field and the subsidy fills the per field.
        allowanceHolder.moneyText.setText("¥" + NumberUtils.format(allowance.getCommissionMoney(), 2));
        allowanceHolder.perText.setText("¥" + NumberUtils.format(allowance.getSubsidy(), 2));

        // The creation time is a millisecond timestamp that is wrapped in a Date and formatted by
        // DateUtils; zero or a negative value clears the text instead.
        if (allowance.getCreateTime() > 0) {
            allowanceHolder.timeText.setText(DateUtils.format(new Date(allowance.getCreateTime())));
        } else {
            allowanceHolder.timeText.setText("");
        }
    }

    private class LoanAllowanceHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView productNameText;
        private TextView levelText;
        private TextView moneyText;
        private TextView perText;
        private TextView nameText;

        LoanAllowanceHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            productNameText = (TextView) itemView.findViewById(R.id.txt_product_name);
            levelText = (TextView) itemView.findViewById(R.id.txt_level);
            moneyText = (TextView) itemView.findViewById(R.id.txt_money);
            perText = (TextView) itemView.findViewById(R.id.txt_per);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);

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
