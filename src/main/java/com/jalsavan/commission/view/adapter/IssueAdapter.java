/*
 * Shows the help questions as numbered rows of QuestionHelpIssue names, with line views that join
 * the rows into one block. onBindViewHolder decides which lines are visible by comparing the row's
 * position with the first and last index. Taps on each row's inner layout go to the optional
 * OnItemClickListener, with the layout position.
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

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.QuestionHelpIssue;

import java.util.List;

/**
 * 问题求助_问题列表适配器
 */
public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must not be null, because getItemCount and the last-row check in onBindViewHolder both read
     * its size.
     */
    private List<QuestionHelpIssue> issueList;

    public IssueAdapter(Context context, List<QuestionHelpIssue> issueList) {
        this.context = context;
        this.issueList = issueList;
    }

    @Override
    public int getItemCount() {
        return issueList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_question_help_issue, parent, false);
        return new IssueAdapter.IssueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder viewHolder = (IssueViewHolder) holder;
        QuestionHelpIssue bean = issueList.get(position);
        // Numbering starts at 1, e.g. position 2 shows "3、" before the name.
        viewHolder.nameText.setText((position + 1) + "、" + bean.getQuestionName());
        // Only the first row shows the top line.
        if(position == 0) {
            viewHolder.topLineLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLineLayout.setVisibility(View.GONE);
        }
        // The last row hides the left line and shows the bottom line. A one-item list takes both
        // the first-row and last-row branches, so it shows the top and bottom lines and no left
        // line. After items are appended, the old last row must be rebound or it keeps its bottom
        // line.
        if(position == issueList.size() - 1) {
            viewHolder.leftLine.setVisibility(View.GONE);
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.leftLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 列表点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class IssueViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private RelativeLayout topLineLayout;
        private TextView nameText;
        private ImageView leftLine;
        private ImageView bottomLine;

        IssueViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_item);
            topLineLayout = (RelativeLayout) itemView.findViewById(R.id.rLayout_top_line);
            nameText = (TextView) itemView.findViewById(R.id.txt_name);
            leftLine = (ImageView) itemView.findViewById(R.id.img_line_left10);
            bottomLine = (ImageView) itemView.findViewById(R.id.img_line_max);

            // The listener is on itemLayout rather than itemView, so only taps inside that layout
            // count as item clicks.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
