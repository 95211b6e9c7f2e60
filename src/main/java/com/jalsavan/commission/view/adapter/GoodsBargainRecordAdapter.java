/*
 * Shows other users' bargaining entries for a goods item: nickname, message, amount cut and a
 * round avatar. Rows map one-to-one onto the records list by position. A tap reports the row's
 * layout position to an optional OnItemClickListener.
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
import com.jalsavan.commission.entity.MallGoodsBargainRecord;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.CircleCrop;

import java.util.List;

/**
 * 商城 - 直接购买 - 其它人砍价信息
 * 列表适配器
 */
public class GoodsBargainRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to scope Glide image loads and to build the CircleCrop transformation.
     */
    private Context context;

    private List<MallGoodsBargainRecord> records;

    public GoodsBargainRecordAdapter(Context context, List<MallGoodsBargainRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever ValidateUtils.isListEmpty reports the list as empty, so no row is
        // bound for such a list.
        return ValidateUtils.isListEmpty(records) ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View recordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_goods_bargain_record,
                parent, false);
        return new RecordHolder(recordView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only RecordHolder is ever created.
        RecordHolder rHolder = (RecordHolder) holder;

        // The price text is "砍掉", then the amount formatted by NumberUtils.format with argument 2,
        // then "元". A cut of 3.5 puts the formatted 3.5 between the two. The avatar is loaded
        // through Glide with CircleCrop, which draws it round.
        MallGoodsBargainRecord mbId = records.get(position);
        //评论人昵称
        rHolder.recordName.setText(mbId.getNickName());
        //砍价评论信息
        rHolder.recordContent.setText(mbId.getBargainContent());
        //帮助减去的价格
        rHolder.recordPrice.setText("砍掉"
                + NumberUtils.format(Double.valueOf(mbId.getBargainMoney()), 2)
                + "元");
        //加载头像
        com.bumptech.glide.Glide.with(context).load(mbId.getPhoto())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCrop(context)})
                .into(rHolder.recordHead);
    }

    /**
     * Holds the name, price, content and avatar views of one row and forwards row taps.
     */
    private class RecordHolder extends RecyclerView.ViewHolder {

        //控件
        private TextView recordName;
        private TextView recordPrice;
        private TextView recordContent;
        private ImageView recordHead;

        RecordHolder(View view) {
            super(view);
            recordName = (TextView) view.findViewById(R.id.txt_name);
            recordPrice = (TextView) view.findViewById(R.id.txt_price);
            recordContent = (TextView) view.findViewById(R.id.txt_content);
            recordHead = (ImageView) view.findViewById(R.id.img_head);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from getLayoutPosition at tap time. Nothing is reported
                    // while no listener is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    //评论项点击事件监听器
    private OnItemClickListener itemClickListener;

    /**
     * Replaces any earlier listener. Passing null stops tap reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
