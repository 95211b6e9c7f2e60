/*
 * Binds ScodeTerInfo records to terminal rows showing the name, activation time, terminal number
 * and merchant number. Each holder forwards two kinds of tap, each with the row's layout position
 * and only when a listener is set. A tap on the whole row goes to OnItemClickListener, and a tap
 * on the code text goes to OnDownloadCodeClickListener.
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
import com.jalsavan.commission.entity.ScodeTerInfo;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * 终端列表, 适配器
 */
public class TerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    private List<ScodeTerInfo> terList;

    public TerAdapter(Context context, List<ScodeTerInfo> terList) {
        this.context = context;
        this.terList = terList;
    }

    @Override
    public int getItemCount() {
        return terList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_scode_ter, parent, false);
        return new TerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TerViewHolder viewHolder = (TerViewHolder) holder;
        ScodeTerInfo bean = terList.get(position);
        viewHolder.nameText.setText(bean.getName());
        long time=bean.getActivationTime();
        // Only a positive time goes to DateUtils.format; zero or below clears the text, which also
        // removes a date left by a recycled holder.
        if(time>0){
            viewHolder.timeText.setText(DateUtils.format(time));
        } else {
            viewHolder.timeText.setText("");
        }
        // The labels are added here in code, so the layout's views hold only the bound text.
        viewHolder.noText.setText("终端号:"+bean.getTerminalNo());
        viewHolder.merText.setText("商户号:"+bean.getBoundNo());
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Pos二维码下载事件
     */
    private OnDownloadCodeClickListener downloadListener;

    public void setOnDownloadCodeClickListener(OnDownloadCodeClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private class TerViewHolder extends RecyclerView.ViewHolder {

        private TextView noText; //终端编号
        private TextView snText; //激活状态
        private TextView nameText; //终端名称
        private TextView merText; //商户号
        private TextView timeText; //入驻时间
        private TextView codeText; //二维码链接

        TerViewHolder(View itemView) {
            super(itemView);

            noText = (TextView) itemView.findViewById(R.id.txt_no);
            snText = (TextView) itemView.findViewById(R.id.txt_sn);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            merText = (TextView) itemView.findViewById(R.id.txt_mer);
            timeText = (TextView) itemView.findViewById(R.id.txt_time);
            codeText = (TextView) itemView.findViewById(R.id.txt_code);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // codeText has its own listener, so tapping it calls onDownloadCode instead of
            // counting as a row click.
            codeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(downloadListener != null) {
                        downloadListener.onDownloadCode(getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Called with the layout position of the row whose code text was tapped; the implementer looks
     * up the terminal and decides what to download.
     */
    public interface OnDownloadCodeClickListener {

        void onDownloadCode(int position);
    }
}
