/*
 * Lists terminal numbers as plain text rows that show no selection state, using the same
 * TransferTerminalNumber entries as TerminalNumberAdapter. onCreateViewHolder inflates the row,
 * TerminalNumberChooseViewHolder caches its single text view, and onBindViewHolder writes the
 * entry's terminal number with no prefix. A tapped row reports its layout position to the listener
 * set through setOnItemClickListener.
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
import com.jalsavan.commission.entity.TransferTerminalNumber;

import java.util.List;

public class TerminalNumberChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TransferTerminalNumber> terminalNumberList;

    public TerminalNumberChooseAdapter(Context context, List<TransferTerminalNumber> terminalNumberList) {
        this.context = context;
        this.terminalNumberList = terminalNumberList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_transfer_terminal_number_choose, parent,false);
        return new TerminalNumberChooseViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TerminalNumberChooseViewHolder
        // instances and getItemViewType keeps the default single type.
        TerminalNumberChooseViewHolder viewHolder = (TerminalNumberChooseViewHolder) holder;

        TransferTerminalNumber item = terminalNumberList.get(position);

        viewHolder.numberText.setText(item.getTerminalNo());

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

    private class TerminalNumberChooseViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText;

        TerminalNumberChooseViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.txt_number);
            // getLayoutPosition gives the row's position in the latest layout pass, which matches
            // the index into terminalNumberList as long as the list has not changed since that
            // pass.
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
