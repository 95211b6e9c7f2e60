/*
 * Lists terminal numbers with a choose icon on each row that reflects the entry's isChoose flag.
 * onCreateViewHolder inflates the row and TerminalNumberViewHolder caches the icon and the text
 * view. onBindViewHolder writes the prefixed terminal number and the checked or unchecked icon.
 * Clicks go with the row's layout position to the listener set through setOnItemClickListener; the
 * adapter never changes selection itself, so a new choice shows only after the caller updates
 * isChoose and notifies the adapter.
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
import com.jalsavan.commission.entity.TransferTerminalNumber;

import java.util.List;

public class TerminalNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TransferTerminalNumber> terminalNumberList;

    public TerminalNumberAdapter(Context context, List<TransferTerminalNumber> terminalNumberList) {
        this.context = context;
        this.terminalNumberList = terminalNumberList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_transfer_terminal_number, parent,false);
        return new TerminalNumberViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerminalNumberViewHolder viewHolder = (TerminalNumberViewHolder) holder;

        TransferTerminalNumber item = terminalNumberList.get(position);

        viewHolder.numberText.setText("终端号："+item.getTerminalNo());
        // The icon is set in both branches so that a recycled holder never keeps the checked state
        // of the terminal bound before it.
        if(item.isChoose()){
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_blue);
        }else{
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
        }


    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return terminalNumberList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class TerminalNumberViewHolder extends RecyclerView.ViewHolder {
        private ImageView chooseIcon;
        private TextView numberText;

        TerminalNumberViewHolder(View itemView) {
            super(itemView);
            chooseIcon = (ImageView) itemView.findViewById(R.id.img_choose_ic);
            numberText = (TextView) itemView.findViewById(R.id.txt_number);
            // The listener is looked up when the row is tapped, so it can be set or replaced at
            // any time; with none set, the tap is ignored.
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
