/*
 * Lists top-level goods categories. Each row shows a name, a description, and a four-column grid
 * of subcategories fed by a nested MallClassifySubAdapter. Tapping a subcategory opens
 * MallClassifySubActivity with the whole group and the tapped subcategory's index, then finishes
 * the current screen.
 */
package com.jalsavan.commission.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.MallClassifyGroup;
import com.jalsavan.commission.entity.MallClassifySub;
import com.jalsavan.commission.view.mall.MallClassifySubActivity;

import java.util.List;

/**
 * 商城 - 分类 - (首次进入)
 * 商品信息分类列表适配器
 */
public class MallClassifyGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Must be non-null, because getItemCount reads its size with no check.
     */
    private List<MallClassifyGroup> groups;

    public MallClassifyGroupAdapter(Context context, List<MallClassifyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_list_item_mall_classify_choose_group, parent,
                false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupHolder gHolder = (GroupHolder) holder;

        //当前分类组
        final MallClassifyGroup group = groups.get(position);
        // The group is read as final so the nested tap handler can put it into the intent.
        gHolder.groupName.setText(group.getCategoryName());
        gHolder.groupDesc.setText(group.getCategoryDesc());

        //当前分类组的子分类列表信息
        final List<MallClassifySub> subList = group.getChildCategory();
        //适配子分类
        MallClassifySubAdapter subAdapter = new MallClassifySubAdapter(context, subList);
        // A new sub adapter is built per bind so the grid matches the group now bound. A null
        // child list shows as an empty grid, because MallClassifySubAdapter counts null as zero
        // items.
        gHolder.subList.setAdapter(subAdapter);
        //点击子分类项，跳转到商品列表页面
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(context, MallClassifySubActivity.class);
                // putExtra only accepts the group if MallClassifyGroup is Serializable or
                // Parcelable. pos is the tapped cell's position within subList.
                intent.putExtra("mallClassifyGroup", group);
                intent.putExtra("index", pos);
                // The context must be an Activity, because it is cast to Activity so the current
                // screen can finish right after the next one starts. Going back then skips this
                // screen.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 分类组视图持有者
     */
    private class GroupHolder extends RecyclerView.ViewHolder {

        private TextView groupName;
        private TextView groupDesc;
        private RecyclerView subList;

        GroupHolder(View view) {
            super(view);
            groupName = (TextView) view.findViewById(R.id.txt_group_name);
            groupDesc = (TextView) view.findViewById(R.id.txt_desc);
            subList = (RecyclerView) view.findViewById(R.id.recyclerview_classify_sub);
            // Four columns per row, so 6 subcategories fill one full row and 2 cells of the next.
            subList.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }
}
