/*
 * Shows an order's goods for review. Each row has the item details, three score buttons and a
 * comment box. Score taps go out through three position-based listeners, and text edits go out
 * through OnEditTextChangeListener. The highlighted score comes from each item's getScore, so
 * after a tap the host has to update that score and rebind the row to move the highlight. Typed
 * text is cached by position so a recycled row shows the right comment again, and a binding flag
 * on each holder stops that restore from being reported as an edit.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.utils.NumberUtils;

import java.util.List;

/*
 * @description
 * 商城订单评价列表适配器
 */
public class MallOrderCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * One row per ordered item, each with a three-way score choice and a free-text comment. The
     * adapter only renders the score and reports taps and edits; it never changes the item's score,
     * and keeps each row's text only to show it again when the row is bound.
     */
    private Context context;
    /**
     * Row data as passed in. Each item's score is read from here on every bind.
     */
    private List<MallOrderGoods> goods;
    /**
     * Holds comment text keyed by adapter position. For example, typing "ok" in row 2 stores "ok"
     * under key 2, and later binds of row 2 restore it.
     */
    private SparseArray<String> comments = new SparseArray<>();

    public MallOrderCommentAdapter(Context context, List<MallOrderGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_mall_order_comment, parent, false);
        return new MallOrderCommentAdapter.CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        MallOrderGoods good = goods.get(position);
        if (position == 0) {
            // Only the first row hides its top line image, so no line is drawn above the first
            // item.
            viewHolder.topLine.setVisibility(View.GONE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }
        viewHolder.nameText.setText(good.getGoodsName());
        viewHolder.attrText.setText(good.getAttrs());
        viewHolder.numText.setText("x "+good.getGoodsNum());
        viewHolder.priceText.setText("¥"+ NumberUtils.format(good.getGoodsPrice(), 2));
        // Glide loads the item picture into this row's image view on every bind.
        Glide.with(context).load(good.getGoodsPic()).into(viewHolder.goodsImage);
        // While binding is true, the text watcher ignores changes. Without it, restoring the text
        // would rewrite the cache and fire the edit listener as if the user had typed.
        viewHolder.binding = true;
        // A position nobody has typed into yet gets an empty string.
        viewHolder.commentEdit.setText(comments.get(position, ""));
        viewHolder.binding = false;
        // Scores 1, 2 and 3 highlight the first, second and third icon in that order. The other
        // two icons get the unselected drawable.
        switch (good.getScore()) {
            case 1:
                viewHolder.goodIcon.setBackgroundResource(R.drawable.m_or_c_ch);
                viewHolder.midIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                viewHolder.badIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                break;
            case 2:
                viewHolder.goodIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                viewHolder.midIcon.setBackgroundResource(R.drawable.m_or_c_ch);
                viewHolder.badIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                break;
            case 3:
                viewHolder.goodIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                viewHolder.midIcon.setBackgroundResource(R.drawable.m_or_c_ch_n);
                viewHolder.badIcon.setBackgroundResource(R.drawable.m_or_c_ch);
                break;
        }

    }

    /**
     *  ViewHolder
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView topLine;
        private ImageView goodsImage;
        private TextView numText;
        private TextView nameText;
        private TextView attrText;
        private TextView priceText;
        private LinearLayout goodLayout;
        private LinearLayout midLayout;
        private LinearLayout badLayout;
        private ImageView goodIcon;
        private ImageView midIcon;
        private ImageView badIcon;
        private EditText commentEdit;
        /**
         * This flag is true only while onBindViewHolder is setting the comment text.
         */
        private boolean binding;

        CommentViewHolder(View itemView) {
            super(itemView);
            topLine= itemView.findViewById(R.id.img_top_line);
            goodsImage = itemView.findViewById(R.id.img_goods);
            numText =itemView.findViewById(R.id.txt_num);
            nameText =itemView.findViewById(R.id.txt_goods_name);
            attrText =itemView. findViewById(R.id.txt_goods_attr);
            priceText = itemView.findViewById(R.id.txt_goods_price);
            goodLayout =itemView. findViewById(R.id.lLayout_score_good);
            midLayout =itemView. findViewById(R.id.lLayout_score_mid);
            badLayout = itemView.findViewById(R.id.lLayout_score_bad);
            goodIcon = itemView.findViewById(R.id.img_score_good);
            midIcon = itemView.findViewById(R.id.img_score_mid);
            badIcon = itemView.findViewById(R.id.img_score_bad);
            commentEdit = itemView.findViewById(R.id.edit_comment);
            goodLayout.setOnClickListener(this);
            midLayout.setOnClickListener(this);
            badLayout.setOnClickListener(this);
            // Each holder registers one watcher, which records edits for whatever position the
            // holder currently shows.
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (binding) {
                        return;
                    }
                    // The full current text is stored under the row's layout position and then
                    // reported. For example, row 0 becoming "good" stores "good" under 0 and calls
                    // onTextChanged2(0, "good").
                    comments.put(getLayoutPosition(), s.toString());
                    if (editListener != null) {
                        editListener.onTextChanged2(getLayoutPosition(), s.toString());
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Each score tap reports only the row position; the chosen score is implied by which
            // listener fires.
            switch (view.getId()) {
                case R.id.lLayout_score_good:
                    if (goodListener != null) {
                        goodListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.lLayout_score_mid:
                    if (midListener != null) {
                        midListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.lLayout_score_bad:
                    if (badListener != null) {
                        badListener.onItemClick(getLayoutPosition());
                    }
                    break;

            }
        }
    }

    /**
     * Each setter below replaces the previous listener. A null listener makes that tap do nothing.
     */
    private OnGoodClickListener goodListener;       //好评


    public interface OnGoodClickListener {
        void onItemClick(int position);
    }

    public void setOnGoodClickListener(OnGoodClickListener listener) {
        goodListener = listener;
    }

    private OnMidClickListener midListener;         //中评


    public interface OnMidClickListener {
        void onItemClick(int position);
    }

    public void setOnMidClickListener(OnMidClickListener listener) {
        midListener = listener;
    }

    private OnBadClickListener badListener;         //差评


    public interface OnBadClickListener {
        void onItemClick(int position);
    }

    public void setOnBadClickListener(OnBadClickListener listener) {
        badListener = listener;
    }

    private OnEditTextChangeListener editListener;  //评论内容

    public interface OnEditTextChangeListener {
        /**
         * Called after every user edit, with the whole text of the box rather than the change.
         */
        void onTextChanged2(int position, String content);
    }

    public void setOnEditTextChangeListener(OnEditTextChangeListener listener) {
        this.editListener = listener;
    }


}
