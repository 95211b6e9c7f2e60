/*
 * Lets the user tick images and videos from the device's media store and returns the ticked items
 * to the caller. Once storage permission is granted, MediaLoadTask queries images and videos on a
 * worker thread, merges them into the shared mediaList and sorts it, then signals handler. The
 * handler builds the grid adapter on the main thread and wires the tap and tick listeners. Ticks
 * are capped by maxSelect, which is 4 minus the "selectedNum" extra, and a video is allowed only
 * while nothing is attached or ticked. The result goes back from the complete button with every
 * ticked item, or from a confirmed video preview with that single item.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.entity.QuestionHelpMedia;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MediaAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：问题帮助添加图片的Activity<br/>
 */

public class QuestionHelpMediaListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Lets the user choose up to 4 items in total, counting those already attached. The chosen
     * items go back under "mediaList" with RESULT_OK.
     */
    private TextView completeButton;
    private RecyclerView recyclerView;

    private List<QuestionHelpMedia> mediaList = new ArrayList<>();
    private MediaAdapter adapter;
    /**
     * Comes from the caller's "selectedNum" extra, default 0. It sets the quota and also blocks
     * videos once anything is attached.
     */
    private int selectedNum;// 已经选择了的图片或者视频数量
    private int maxSelect;// 在选择界面最多可以选择的图片或者视频数量

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_media_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("图片和视频", true);

        completeButton = (TextView) findViewById(R.id.txt_right);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The grid has four columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));// 列表显示控件
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initListener() {
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 获取已选择的图片或者视频数量
        selectedNum = getIntent().getIntExtra("selectedNum", 0);
        // Example: with 1 item already attached, maxSelect is 3 and the button starts as
        // "完成(0/3)".
        maxSelect = 4 - selectedNum;
        completeButton.setText("完成(0/" + maxSelect + ")");

        // 将外部存储器中的图片和视频扫描到本地
        MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()},
                new String[]{"image/jpeg", "image/png", "video/mp4"}, null);

        // 请求存储权限
        AndPermission.with(this).requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:// 对存储权限的处理
                                // 通过子线程加载设备中的图片和视频
                                new Thread(new MediaLoadTask()).start();
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                DialogHelper.showCameraPermissionFailed(QuestionHelpMediaListActivity.this, "存储");
                                break;
                        }
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // adapter is set only after loading found at least one item. Before that, or on a
                // device with no media, the button does nothing.
                if (adapter == null) break;
                List<QuestionHelpMedia> chosedList = new ArrayList<>();
                for (QuestionHelpMedia media : mediaList) {
                    if (media.isChoosed()) chosedList.add(media);
                }

                // 选择的图片或者视频列表不是空，就返回上一个界面
                if (!ValidateUtils.isListEmpty(chosedList)) {
                    Intent intent = new Intent();
                    intent.putExtra("mediaList", (Serializable) chosedList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 301 is the preview started from a grid tap. The preview's done button is
            // shown only for type 1 items, and a video can be previewed only when nothing is
            // attached or ticked, so this branch returns exactly one video.
            case 301:
                // 点击列表中的图片或者视频，需要预览大图
                // 如果在预览大图的时候在预览界面选择完成就退出界面并返回已经选择的图片或者视频列表
                if (resultCode == RESULT_OK && data != null) {
                    QuestionHelpMedia media = (QuestionHelpMedia) data.getSerializableExtra("media");
                    // This local list shadows the field, which keeps the full device list.
                    List<QuestionHelpMedia> mediaList = new ArrayList<>();
                    mediaList.add(media);

                    Intent intent = new Intent();
                    intent.putExtra("mediaList", (Serializable) mediaList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage
     * runs there even though MediaLoadTask sends the message from its own thread. Only message 0
     * is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 设备中的图片和视频加载完成就显示在列表中
                case 0:
                    // The adapter is given the field list itself, so the chosen flags set on its
                    // items below are the ones onClick later collects.
                    adapter = new MediaAdapter(QuestionHelpMediaListActivity.this, mediaList);
                    recyclerView.setAdapter(adapter);

                    // item点击事件
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // 点击选择列表中的某张图片或者视频，则弹出这张图片或者视频的大图预览界面，用户可以确认选择或者取消
                            // 如果已经选择了某些图片或者视频，那么不能再选择视频
                            QuestionHelpMedia media = mediaList.get(position);
                            // Tapping a video is refused while any item is already attached
                            // (selectedNum) or ticked here; images can always be previewed.
                            if (media.getType() == 1 && (selectedNum > 0 || adapter.getChoosedCount() > 0)) {
                                ToastUtils.show(QuestionHelpMediaListActivity.this, "选择图片时不能选择视频");
                                return;
                            }

                            Intent intent = new Intent(QuestionHelpMediaListActivity.this, QuestionHelpMediaShowActivity.class);
                            intent.putExtra("media", media);
                            startActivityForResult(intent, 301);
                        }
                    });

                    // 图片或者视频选择状态（选择和取消选择）改变的监听
                    adapter.setOnItemChooseListener(new MediaAdapter.OnItemChooseListener() {
                        @Override
                        public void onItemChoose(int position) {
                            QuestionHelpMedia media = mediaList.get(position);

                            // 已经选择的就改变状态为没选择
                            if (media.isChoosed()) {
                                media.setChoosed(false);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Unticking is always allowed. Ticking is refused when the
                                // count already equals the quota, or for a video once any item is
                                // attached or ticked.
                                if (media.getType() == 1 && (selectedNum > 0 || adapter.getChoosedCount() > 0)) {
                                    ToastUtils.show(QuestionHelpMediaListActivity.this, "选择图片时不能选择视频");
                                } else if (adapter.getChoosedCount() == maxSelect) {
                                    ToastUtils.show(QuestionHelpMediaListActivity.this, "最多只能选择" + maxSelect + "张图片");
                                } else {
                                    media.setChoosed(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The label is refreshed after every tap, refused ones included, so it
                            // shows the current count over maxSelect.
                            completeButton.setText("完成(" + adapter.getChoosedCount() + "/" + maxSelect + ")");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Description：获取设备中图片和视频的子线程<br/>
     */
    private class MediaLoadTask implements Runnable {
        @Override
        public void run() {
            // These queries run on the worker thread and append to the field list before any
            // adapter exists. Images are added before videos, and the sort then sets the final
            // order using QuestionHelpMedia's own comparison.
            List<QuestionHelpMedia> imageList = queryImages();
            List<QuestionHelpMedia> videoList = queryVideos();

            // 将图片和视频列表加入到同一集合中
            if (!ValidateUtils.isListEmpty(imageList)) mediaList.addAll(imageList);
            if (!ValidateUtils.isListEmpty(videoList)) mediaList.addAll(videoList);

            // 如果图片和视频列表不是空，则将列表排序后通知界面显示
            if (!ValidateUtils.isListEmpty(mediaList)) {
                LogUtils.debug("排序前：\n" + mediaList.toString());
                Collections.sort(mediaList);
                LogUtils.debug("排序后：\n" + mediaList.toString());
                // A message is posted only for a non-empty list; with no media the grid never gets
                // an adapter.
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 查询设备中的图片
     *
     * @return 图片列表
     */
    private List<QuestionHelpMedia> queryImages() {
        // Returns an empty list when the query yields no cursor. No selection or sort order is
        // passed, so every image row is read.
        List<QuestionHelpMedia> mediaList = new ArrayList<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor == null) return mediaList;

        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // MediaStore keeps DATE_MODIFIED in seconds since the epoch.
            long imageDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            LogUtils.debug("imagePath:" + imagePath);
            LogUtils.debug("imageDate:" + imageDate);

            // Type 0 marks images, against type 1 for videos. The image path is passed twice, and
            // the chosen flag starts false.
            mediaList.add(new QuestionHelpMedia(0, imagePath, imagePath, imageDate, false));
        }
        cursor.close();
        return mediaList;
    }

    /**
     * 查询设备中的视频
     *
     * @return 视频列表
     */
    private List<QuestionHelpMedia> queryVideos() {
        List<QuestionHelpMedia> mediaList = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED};
        String[] thumbProjection = new String[]{
                MediaStore.Video.Thumbnails.DATA
        };
        Cursor cursor = getContentResolver().query(videoUri, projection, null, null, null);
        if (cursor == null) return mediaList;

        while (cursor.moveToNext()) {
            String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long videoDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            LogUtils.debug("videoId:" + videoId);
            LogUtils.debug("videoPath:" + videoPath);
            LogUtils.debug("videoDate:" + videoDate);

            // 需要通过ID去查询缩略图，才能真正获取到缩略图路径
            QuestionHelpMedia media = new QuestionHelpMedia();
            media.setType(1);
            media.setPath(videoPath);
            media.setDate(videoDate);

            // Runs one thumbnail query per video, filtered by VIDEO_ID equal to this row's _ID.
            // Only the first row is used, and a video with no row gets no thumb path.
            Cursor thumbCursor = getContentResolver().query(thumbUri, thumbProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId, null, null);
            if (thumbCursor != null) {
                if (thumbCursor.moveToFirst()) {
                    String videoThumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    LogUtils.debug("videoThumbPath:" + videoThumbPath);
                    media.setThumbPath(videoThumbPath);
                }
                thumbCursor.close();
            }

            // Every video row is added, whether or not a thumbnail was found.
            mediaList.add(media);
        }
        cursor.close();

        // 获取视频的时长
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // One retriever is reused for every video. An exception, such as an unreadable file or a
        // missing duration, skips only that video, which keeps its previous duration.
        try {
            for (QuestionHelpMedia media : mediaList) {
                try {
                    retriever.setDataSource(media.getPath());
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    LogUtils.debug("时长：" + duration);
                    // METADATA_KEY_DURATION gives milliseconds as text. parseLong throws on null
                    // or non-numeric text, and the inner catch absorbs that throw.
                    media.setDuration(Long.parseLong(duration));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release runs in finally whatever the loop did. Its own exception is caught, so the
            // list is still returned.
            try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return mediaList;
    }
}
