/*
 * Binds HomeMenu items to RecyclerView rows, showing each item's name and an icon resolved by name
 * through NetworkUtils. An edit mode, switched by setEditMode, changes every row's background and
 * shows an edit badge whose image depends on the miuTheme flag given at construction. The item
 * with id -2 keeps its own background in both modes and never shows the badge. Clicks and long
 * clicks are forwarded with the row position to optional listeners.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.entity.HomeMenu;
import com.jalsavan.commission.utils.NetworkUtils;

import java.util.List;

/**
 * 分销首页功能按钮Adapter
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<HomeMenu> menus;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Chooses between the two edit-badge drawables; it is fixed for the adapter's lifetime.
     */
    private boolean miuTheme;
    /**
     * Off until setEditMode(true); it is read on every bind, so a change needs all rows rebound.
     */
    private boolean editMode = false;

    public HomeMenuAdapter(Context context, List<HomeMenu> menus, boolean miuTheme) {
        this.context = context;
        this.menus = menus;
        this.miuTheme = miuTheme;
    }

    @Override
    public int getItemCount() {
        return this.menus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Default single view type, so every holder can be cast to MenuViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_home_menu, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder h = (MenuViewHolder) holder;
        HomeMenu menu = menus.get(position);
        // 名称
        h.nameView.setText(menu.getName());
        // 图标
        h.iconView.setBackgroundResource(NetworkUtils.getIconResId(context, menu.getIc_name()));
        // 编辑模式
        if (editMode) {
            // Every branch below sets both the root background and the badge visibility, because
            // holders are recycled and would otherwise keep the state of the row last bound to
            // them.
            if (menu.getId() == -2) {
                h.rootLayout.setBackgroundResource(R.drawable.shape_rect_home_menu_more);
            } else {
                h.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_gray));
            }
            // id为-2的菜单项不显示编辑图标
            if (menu.getId() == -2) {
                h.editView.setVisibility(View.INVISIBLE);
            } else {
                h.editView.setVisibility(View.VISIBLE);
            }
            // 编辑图标
            if (miuTheme) {
                h.editView.setBackgroundResource(R.drawable.me_miu);
            } else {
                h.editView.setBackgroundResource(R.drawable.me_ad);
            }
        } else {
            if (menu.getId() == -2) {
                h.rootLayout.setBackgroundResource(R.drawable.shape_rect_home_menu_more);
            } else {
                h.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            // Outside edit mode no row shows the badge, including the id -2 item.
            h.editView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds all rows so the new mode shows at once; without it only rows bound later would
        // change.
        notifyDataSetChanged();
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView iconView;
        private RelativeLayout rootLayout;
        private ImageView editView;

        MenuViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.txt_name);
            iconView = (ImageView) v.findViewById(R.id.img_ic);
            rootLayout = (RelativeLayout) v.findViewById(R.id.rLayout_root);
            editView = (ImageView) v.findViewById(R.id.img_edit);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, getLayoutPosition());
                    }
                    // Always returns true, consuming the long press even with no listener set, so
                    // the ordinary click listener does not also fire for the same press.
                    return true;
                }
            });
        }
    }
}
