/*
 * Binds a list of NocardTrade records to RecyclerView rows that all use one layout, one row per
 * element in list order. onCreateViewHolder inflates a row, and its holder looks up the seven text
 * views once. onBindViewHolder then fills those views from the record at the given position:
 * labelled merchant fields, two amounts with a currency suffix, a dotted date, the level and the
 * trade type. A click on a row goes through the holder to whichever OnItemClickListener was last
 * given to setOnItemClickListener, so the listener can be set before or after rows exist.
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
import com.jalsavan.commission.entity.NocardTrade;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 非卡交易列表适配器
 */

public class NocardTradeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as is, not copied. It must be non-null, because getItemCount
     * reads its size directly, and any change to it shows only after the adapter is notified.
     */
    private List<NocardTrade> trades;
    private OnItemClickListener itemClickListener;

    public NocardTradeAdapter2(Context context, List<NocardTrade> trades) {
        this.context = context;
        this.trades = trades;
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegating to the base class gives every row the same view type, so all holders are of
        // one kind and can be reused for any position.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout parameters be built against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_nocard_trade, parent, false);
        return new NocardTradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds because onCreateViewHolder only ever creates NocardTradeViewHolder.
        NocardTradeViewHolder holder = (NocardTradeViewHolder) viewHolder;
        NocardTrade trade = trades.get(position);
        holder.merNoText.setText("商户编号:" + trade.getHpMerCode());
        holder.tradeMoneyText.setText(NumberUtils.format(trade.getTradeAmount(), 2) + "元");
        holder.profitText.setText(NumberUtils.format(trade.getCommissionMoney(), 2) + "元");
        long transTime = trade.getTransTime();
        // A time of zero or less means there is no date. The text is cleared rather than left
        // alone, because a recycled holder would otherwise keep the date of the row it showed
        // before. A positive time is printed with the pattern yyyy.MM.dd under the Chinese locale.
        if (transTime > 0) {
            holder.timeText.setText(DateUtils.format(transTime, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)));
        } else {
            holder.timeText.setText("");
        }
        holder.merNameText.setText("商户姓名：" + trade.getRealName());
        holder.levelText.setText(trade.getLevel());
        holder.tradeTypeText.setText(trade.getTradeType());
    }

    private class NocardTradeViewHolder extends RecyclerView.ViewHolder {
        private TextView merNoText;
        private TextView tradeMoneyText;
        private TextView profitText;
        private TextView timeText;
        private TextView merNameText;
        private TextView levelText;
        private TextView tradeTypeText;

        NocardTradeViewHolder(View itemView) {
            super(itemView);
            merNoText = (TextView) itemView.findViewById(R.id.txt_mer_no);
            tradeMoneyText = (TextView) itemView.findViewById(R.id.txt_trade_money);
            profitText = (TextView) itemView.findViewById(R.id.txt_profit);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            merNameText = (TextView) itemView.findViewById(R.id.txt_mer_name);
            levelText = (TextView) itemView.findViewById(R.id.txt_level);
            tradeTypeText = (TextView) itemView.findViewById(R.id.txt_trade_type);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The position is read when the click happens, so it matches the row's
                        // current place in the layout even after items have moved. If no listener
                        // has been set, the click is ignored.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
