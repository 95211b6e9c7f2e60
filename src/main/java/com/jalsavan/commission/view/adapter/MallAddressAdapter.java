/*
 * Lists shipping addresses, one row per MallAddress in the list given to the constructor, each
 * showing consignee name, phone, a default marker and the joined address. Rows are inflated from
 * one layout and filled in onBindViewHolder from that shared list, which the adapter reads but
 * never changes. Taps on the row, long presses on the row and taps on the edit area are each
 * forwarded, as the view plus the row's layout position, to whichever of three listeners the
 * caller has set. An unset listener makes that gesture do nothing, and each click reads its
 * listener field when it fires, so setters may be called at any time.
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
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.entity.MallAddress;

import java.util.List;

/**
 * 商城 地址适配器
 */
public class MallAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list show only after the caller
     * notifies the adapter; a null list counts as empty.
     */
    private List<MallAddress> addresses;
    private OnItemClickListener itemClickListener;
    private OnEditClickListener editClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public MallAddressAdapter(Context context, List<MallAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so onBindViewHolder is never asked to read from it.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder vh = (AddressViewHolder) holder;
        MallAddress a = addresses.get(position);
        vh.nameText.setText(a.getConsigneeName());
        vh.phoneText.setText(a.getConsigneePhone());
        // Only a value of exactly 1 shows the marker; both branches set visibility because a
        // recycled holder may still carry the previous row's state.
        if (a.getIsDefault() == 1) {
            vh.imgDefault.setVisibility(View.VISIBLE);
        } else {
            vh.imgDefault.setVisibility(View.GONE);
        }
        // The four parts are joined with no separator, e.g. "A", "B", "C" and "D" give "ABCD"; a
        // null part appears as the text "null" through string concatenation.
        vh.addressText.setText(a.getProvinceName() + a.getCityName() + a.getAreaName() + a.getDetailedAddress());

    }

    /**
     * ViewHolder
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgDefault;
        private TextView nameText, phoneText, addressText;
        private LinearLayout editLayout, itemLayout;

        /**
         * Looks up the child views once per holder and attaches listeners that outlive any single
         * bind, so they read getLayoutPosition at click time rather than a position captured
         * earlier.
         */
        AddressViewHolder(View itemView) {
            super(itemView);
            imgDefault = (ImageView) itemView.findViewById(R.id.img_default);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            phoneText = (TextView) itemView.findViewById(R.id.txt_phone);
            addressText = (TextView) itemView.findViewById(R.id.txt_addr);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_item);
            editLayout = (LinearLayout) itemView.findViewById(R.id.lLayout_edit);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getLayoutPosition());
                    }
                    // Returning true consumes the long press even with no listener set, so the
                    // same press does not go on to fire the row's click listener.
                    return true;
                }
            });

            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editClickListener != null) {
                        editClickListener.onEditClick(v, getLayoutPosition());
                    }
                }

            });

        }
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置长按事件
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 设置编辑事件
     */
    public void setOnEditClickListener(OnEditClickListener listener) {
        this.editClickListener = listener;
    }


    /**
     * 编辑item事件接口
     */
    public static interface OnEditClickListener {
        void onEditClick(View view, int position);
    }


}
