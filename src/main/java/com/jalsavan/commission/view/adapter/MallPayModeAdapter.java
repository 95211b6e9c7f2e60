/*
 * Shows payment options as selectable rows. Each row gets a checked or unchecked icon from the
 * mode's choose flag, in blue or red according to the theme flag given to the constructor, plus an
 * icon, name and description chosen by pay type. The selection lives in the MallPayMode objects
 * themselves: selectItem clears every flag, sets one and redraws the list. A tap only reports its
 * position to the item listener and does not change the selection by itself. The balance shown
 * under the balance option comes from setBalance and is read at bind time.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallPayMode;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

public class MallPayModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Picks the blue or the red check icon for the chosen row; unchosen rows use the same icon in
     * both themes.
     */
    private boolean useBlueTheme;
    private List<MallPayMode> modes;
    /**
     * Stays 0 until setBalance is called and is shown only in the row for pay type 3.
     */
    private double balance;
    private OnItemClickListener itemClickListener;

    public MallPayModeAdapter(Context context, List<MallPayMode> payModes, boolean useBlueTheme) {
        this.context = context;
        this.modes = payModes;
        this.useBlueTheme = useBlueTheme;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_pay_mode, parent, false);
        return new MallPayModeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // modes is read without a null check, so the constructor must receive a non-null list.
        return modes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MallPayModeViewHolder viewHolder = (MallPayModeViewHolder)holder;
        MallPayMode mode = modes.get(position);

        if (mode.isChoose()) {
            if (useBlueTheme) {
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_blue);
            }
            else {
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_red);
            }
        }
        else {
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
        }

        // Visibility is reset before the switch because the default case hides the icon and rows
        // are recycled.
        viewHolder.typeIcon.setVisibility(View.VISIBLE);
        // Types 5 and 6 reuse the icon and text of types 1 and 2, so each pair looks the same in
        // the list. Type 3 shows the stored balance formatted to two decimals by
        // NumberUtils.format.
        switch (mode.getPayType()) {
            case 1:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.pm_z);
                viewHolder.nameText.setText("支付宝支付");
                viewHolder.descText.setText("支付宝安全支付");
                break;
            case 2:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.pm_w);
                viewHolder.nameText.setText("微信支付");
                viewHolder.descText.setText("微信安全支付");
                break;
            case 3:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.pm_y);
                viewHolder.nameText.setText("余额支付");
                viewHolder.descText.setText("可用余额" + NumberUtils.format(balance, 2) + "元");
                break;
            case 5:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.pm_z);
                viewHolder.nameText.setText("支付宝支付");
                viewHolder.descText.setText("支付宝安全支付");
                break;
            case 6:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.pm_w);
                viewHolder.nameText.setText("微信支付");
                viewHolder.descText.setText("微信安全支付");
                break;
            default:
                viewHolder.nameText.setText("");
                viewHolder.descText.setText("");
                viewHolder.typeIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setBalance(double balance) {
        // Takes effect at the next bind; there is no notify call, so visible rows keep the old
        // figure until something redraws them.
        this.balance = balance;
    }

    /**
     * index must be a valid position, or get throws IndexOutOfBoundsException after the flags are
     * already cleared. Clearing every flag first leaves only the item at index chosen.
     * notifyDataSetChanged rebinds all rows because the row chosen before also changes its icon.
     */
    public void selectItem(int index) {
        for (MallPayMode mode : modes) {
            mode.setChoose(false);
        }

        modes.get(index).setChoose(true);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class MallPayModeViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private ImageView chooseIcon;
        private ImageView typeIcon;
        private LinearLayout chooseLayout;

        MallPayModeViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            descText = itemView.findViewById(R.id.txt_desc);
            chooseIcon = itemView.findViewById(R.id.img_choose_ic);
            typeIcon = itemView.findViewById(R.id.img_type_ic);
            chooseLayout = itemView.findViewById(R.id.lLayout_choose);

            // The whole row is clickable, and the position is read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
