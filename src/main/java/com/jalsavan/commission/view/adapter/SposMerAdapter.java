/*
 * Shows merchants in one of two row styles, chosen once when the adapter is built. A viewType of 3
 * selects the management layout, with a colored badge for the merchant type. Any other value
 * selects the audit layout, with a bracketed type label and a review status text. getItemViewType
 * returns that fixed value for every position, and onCreateViewHolder and onBindViewHolder both
 * check the field, so every row uses the same style. Name, merchant ID, legal person and creation
 * time are bound in both styles.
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
import com.jalsavan.commission.entity.SposMer;
import com.jalsavan.commission.utils.DateUtils;

import java.util.List;

/**
 * @describe 商户管理
 */
public class SposMerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SposMer> mers;
    /**
     * Set only by the constructor; 3 means the management style and any other value means the
     * audit style.
     */
    private int viewType;
    private OnItemClickListener listener;

    public SposMerAdapter(Context context, List<SposMer> mers, int viewType) {
        this.context = context;
        this.mers = mers;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        return mers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every row, so recycled holders always match the one layout in
        // use.
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MerViewHolder merViewHolder = null;
        // Checks the field rather than the viewType parameter; both hold the same value because
        // getItemViewType returns the field.
        if (this.viewType == 3) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_manage_mer, parent, false);
            merViewHolder = new MerViewHolder(contentView);
        } else {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_spos_manage_mer_audit, parent, false);
            merViewHolder = new MerViewHolder(contentView);
        }
        return merViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MerViewHolder merViewHolder = (MerViewHolder) holder;
        SposMer mer = mers.get(position);
        merViewHolder.nameView.setText(mer.getBseLiceNm());
        merViewHolder.numberView.setText("商户识别号:" + mer.getMercId());
        merViewHolder.legalView.setText("法人:" + mer.getCrpNm());

        long time = mer.getCreateTime();
        // A creation time of 0 or below is shown as empty text rather than formatted, and the else
        // branch also clears any text left over from a recycled row.
        if (time > 0) {
            merViewHolder.timeView.setText(DateUtils.format(Long.valueOf(time)));
        } else {
            merViewHolder.timeView.setText("");
        }

        // Code 2 is shown as 企业 and every other code as 小微; in the management style the two labels
        // also get different background drawables.
        if (viewType == 3) {
            //企业、小微
            if (mer.getIncomType() == 2) {
                merViewHolder.typeView.setText("企业");
                merViewHolder.typeView.setBackgroundResource(R.drawable.shape_circle_dist_type_1);
            } else {
                merViewHolder.typeView.setText("小微");
                merViewHolder.typeView.setBackgroundResource(R.drawable.shape_circle_dist_type_2);
            }
        } else {
            //企业、小微
            if (mer.getIncomType() == 2) {
                merViewHolder.typeView.setText("[企业]");
            } else {
                merViewHolder.typeView.setText("[小微]");
            }
            // The status text is set only in the audit style.
            merViewHolder.statusView.setText(statusText(mer.getState()));
        }
    }

    /**
     * Maps status codes to labels: 3 gives 审核成功; 2, 7 and 12 give 待审核; -1, 8 and 13 give 审核失败; any
     * other code, such as 0 or 5, gives 修改未完成.
     */
    private String statusText(int status) {
        String txt = "";
        if (status == 3) {
            txt = "审核成功";
        } else if (status == 2 || status == 7 || status == 12) {
            txt = "待审核";
        } else if (status == -1 || status == 8 || status == 13) {
            txt = "审核失败";
        } else {
            txt = "修改未完成";
        }
        return txt;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class MerViewHolder extends RecyclerView.ViewHolder {

        private TextView typeView, nameView, timeView, statusView, numberView, legalView;

        MerViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.txt_type);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            timeView = (TextView) itemView.findViewById(R.id.txt_time);

            numberView = (TextView) itemView.findViewById(R.id.txt_no);
            legalView = (TextView) itemView.findViewById(R.id.txt_legal);
            statusView = (TextView) itemView.findViewById(R.id.txt_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Passes the layout position, which the caller uses as an index into mers.
                        listener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }
}
