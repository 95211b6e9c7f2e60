/*
 * Binds Information items to RecyclerView rows showing title, picture (loaded with Glide), browse
 * count and share count. A cover layer appears over a row once the item's current time is no
 * longer before its end time. Both times come from the item itself. Row taps go to an optional
 * OnItemClickListener with the row's position at click time.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.Information;
import com.jalsavan.commission.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Description: 资讯列表 Adapter
 */

public class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself, so the owner's changes show after a notify call.
     */
    private List<Information> informations;
    private OnItemClickListener listener;


    public InformationAdapter(Context context, List<Information> informations) {
        this.context = context;
        this.informations = informations;
    }

    @Override
    public int getItemCount() {
        return informations.size();
    }

    /**
     * Returns the default, so every row has one view type; the cast in onBindViewHolder depends on
     * this.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_information, parent, false);
        return new InformationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates InformationHolder.
        InformationHolder informationHolder = (InformationHolder) holder;
        Information information = informations.get(position);
        informationHolder.titleView.setText(information.getTitle());
        Glide.with(context).load(information.getPicture()).into(informationHolder.imageView);
        // String.valueOf turns each count into text before it is shown.
        informationHolder.visitCountView.setText(String.valueOf(information.getBrowseTimes()));
        informationHolder.shareCountView.setText(String.valueOf(information.getShareTimes()));

        // Times come from each item as strings. If any of the three fails to parse, the cover is
        // hidden on this bind.
        Date beginDate = DateUtils.parse(information.getStartTime());//开始时间
        Date endDate = DateUtils.parse(information.getEndTime());// 截止时间
        Date currentDate = DateUtils.parse(information.getCurrentTime());// 当前时间

        // The start time is only checked for null and is not compared. With end 10:00 and current
        // 09:59 the cover is hidden; with current 10:00, before() is false, so the cover shows.
        if (beginDate != null && endDate != null && currentDate != null) {
            if (currentDate.before(endDate)) {//当前时间在截止时间之前
                //未过期
                informationHolder.coverLayout.setVisibility(View.GONE);
            } else {
                //过期
                informationHolder.coverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Every branch sets visibility explicitly because holders are recycled; otherwise a
            // cover from an expired item could stay on a reused row.
            informationHolder.coverLayout.setVisibility(View.GONE);
        }
    }

    private class InformationHolder extends RecyclerView.ViewHolder {
        private TextView titleView;//标题
        private TextView visitCountView;//阅读数
        private TextView shareCountView;//分享数
        private ImageView imageView;//图标
        private RelativeLayout coverLayout;//遮盖物


        InformationHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_title);
            visitCountView = (TextView) view.findViewById(R.id.txt_visit_count);
            shareCountView = (TextView) view.findViewById(R.id.txt_share_count);
            imageView = (ImageView) view.findViewById(R.id.img_ic);
            coverLayout = (RelativeLayout) view.findViewById(R.id.rLayout_cover);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition is read at tap time, so the listener gets the row's
                        // current position even after inserts or removals.
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * The holders read this field on each tap, so the listener can be set or replaced after rows
     * exist.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
