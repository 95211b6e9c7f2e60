/*
 * Shows the media attached to a question record as RecyclerView rows, one per list element.
 * Resource type 0 is loaded straight into the picture view by Glide. Any other type shows a play
 * overlay and decodes a thumbnail on a background AsyncTask. Each picture view carries a tag under
 * R.id.img_pic naming the task allowed to set its bitmap. onBindViewHolder rewrites that tag on
 * every bind, so a task finishing after its row was rebound leaves the view alone. Row clicks go
 * to the listener stored by setOnItemClickListener.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.QuestionHelpAskHistoryMedia;
import com.jalsavan.commission.utils.BitmapUtils;

import java.util.List;

/**
 * 提问记录
 */

public class QuestionHelpAskHistoryMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and must be non-null, since getItemCount reads its size unchecked.
     */
    private List<QuestionHelpAskHistoryMedia> medias;
    private OnItemClickListener itemClickListener;

    public QuestionHelpAskHistoryMediaAdapter(Context context, List<QuestionHelpAskHistoryMedia> medias) {
        this.context = context;
        this.medias = medias;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_question_help_ask_history_detail_media, parent, false);
        return new QuestionHelpMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This cast holds because onCreateViewHolder only creates QuestionHelpMediaViewHolder.
        QuestionHelpMediaViewHolder holder = (QuestionHelpMediaViewHolder) viewHolder;
        QuestionHelpAskHistoryMedia media = medias.get(position);
        if (media.getResourceType() == 0) {
            holder.playView.setVisibility(View.GONE);
            // Clearing the tag means any thumbnail task still running for this recycled view no
            // longer matches, so it cannot overwrite the Glide image.
            holder.picView.setTag(R.id.img_pic, null);
            Glide.with(context).load(media.getResourceUrl()).into(holder.picView);
        } else {
            holder.playView.setVisibility(View.VISIBLE);
            // Loading a null model through Glide empties the view and replaces any Glide request
            // still targeting it, before the thumbnail task takes over.
            Glide.with(context).load((String) null).into(holder.picView);
            ThumbnailLoadTask task = new ThumbnailLoadTask(holder.picView);
            // The tag must be set before execute, so the task is already the registered owner of
            // the view when its result arrives.
            holder.picView.setTag(R.id.img_pic, task);
            // A String[] is passed so that it becomes the raw task's params array as is. That is
            // what lets doInBackground cast params to String[].
            task.execute(new String[]{media.getResourceUrl()});
        }
    }

    /**
     * 缩略图获取
     */
    private class ThumbnailLoadTask extends AsyncTask {
        private ImageView imageView;

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread, and the cast holds only because execute is always given a
            // String[].
            return decodeThumbnail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after doInBackground finishes. The Object result is the
            // Bitmap or null produced by decodeThumbnail.
            showBitmap((Bitmap) o);
        }

        private ThumbnailLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap decodeThumbnail(String... params) {
            String localPath = params[0];
            // Uses only the first element of params. If BitmapUtils cannot load a bitmap, null is
            // returned and later shown as an empty image.
            Bitmap oldTbm = BitmapUtils.loadBitmap(localPath);
            if (oldTbm != null) {
                return BitmapUtils.scaleBitmap(oldTbm, 100, true);
            } else {
                return null;
            }
        }

        /**
         * This runs on the main thread through onPostExecute. A null bitmap clears the view's
         * image; a result for a view that has since been rebound is dropped.
         */
        protected void showBitmap(Bitmap tbmp) {

            super.onPostExecute(tbmp);
            // This identity test works because each bind stores either a new task or null under
            // this key.
            if (imageView.getTag(R.id.img_pic) == this) {
                imageView.setImageBitmap(tbmp);
            }
        }
    }

    private class QuestionHelpMediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private ImageView playView;

        QuestionHelpMediaViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.img_pic);
            playView = (ImageView) itemView.findViewById(R.id.img_play);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The position is read from the layout when tapped, and the tap is ignored
                        // if no listener is set.
                        itemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
