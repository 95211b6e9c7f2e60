/*
 * Shows a list of agents as rows with name, phone and two terminal counts, and marks each row as
 * selectable or not. onCreateViewHolder inflates one row layout and wraps it in AgentViewHolder,
 * which looks up the row's views once; onBindViewHolder then fills those views from the list entry
 * at the given position. A row click goes to the listener set through setOnItemClickListener,
 * together with the row's layout position. The adapter never changes selection itself, so a new
 * choice shows only after the caller updates isChoose and notifies the adapter.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.TransferTerminalAgent;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor keeps the caller's list by reference, so entries the caller changes show
     * only once the adapter is notified.
     */
    private List<TransferTerminalAgent> agentList;

    public AgentAdapter(Context context, List<TransferTerminalAgent> agentList) {
        this.context = context;
        this.agentList = agentList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_transfer_terminal_agent, parent,false);
        return new AgentViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates AgentViewHolder instances and
     * getItemViewType keeps the single default type.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AgentViewHolder viewHolder = (AgentViewHolder) holder;

        TransferTerminalAgent item = agentList.get(position);

        viewHolder.nameText.setText(item.getNickName());
        viewHolder.phoneText.setText(item.getPhone());
        viewHolder.totalNumText.setText("总终端(台)："+item.getTeminalNum());
        viewHolder.notActivatedText.setText("未激活(台)："+item.getActivationNum());

        // Both branches set the background and the icon because holders are recycled, and a row
        // must not keep the look of an agent bound before it. When canGiveTerminal is anything but
        // 1, the disabled icon is shown whatever isChoose holds.
        if(item.getCanGiveTerminal()==1){
            viewHolder.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            if(item.isChoose()){
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_yes_blue);
            }else{
                viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no);
            }
        }else{
            viewHolder.backgroundLayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            viewHolder.chooseIcon.setBackgroundResource(R.drawable.m_ch_no_enable);
        }



    }

    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public int getItemCount() {
        return agentList.size();
    }

    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class AgentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout backgroundLayout;
        private ImageView chooseIcon;
        private TextView nameText;
        private TextView phoneText;
        private TextView totalNumText;
        private TextView notActivatedText;

        AgentViewHolder(View itemView) {
            super(itemView);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_bg);
            chooseIcon = (ImageView) itemView.findViewById(R.id.img_choose_ic);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            phoneText = (TextView) itemView.findViewById(R.id.txt_phone);
            totalNumText = (TextView) itemView.findViewById(R.id.txt_total_num);
            notActivatedText = (TextView) itemView.findViewById(R.id.txt_not_num);
            // itemClickListener is read when the row is tapped, not when the holder is built, so a
            // listener set later still gets clicks. Taps on disabled rows are reported too, so the
            // receiver has to check canGiveTerminal itself.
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
