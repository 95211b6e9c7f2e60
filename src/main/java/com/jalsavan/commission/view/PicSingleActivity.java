/*
 * Shows a single zoomable picture, taken from a URL extra or from encoded bitmap bytes, and can
 * save it to the system album. When both extras are present, the URL wins for display and for
 * saving. Saving first asks for storage permission and then for confirmation. The file is written
 * on a worker thread, which reports success with the file, or failure, to a main-thread handler
 * that inserts the file into the album and shows a toast.
 */
package com.jalsavan.commission.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

/**
 * 单张图片显示或下载到系统相关
 */
public class PicSingleActivity extends BaseAppCompatActivity {

    private LinearLayout backLayout;
    private LinearLayout downloadLayout;
    private PhotoView photoView;

    private String picUrl;
    /**
     * Decoded from the byte array extra and owned by this activity; it is recycled in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_single;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        backLayout = findViewById(R.id.lLayout_back);
        downloadLayout = findViewById(R.id.lLayout_download);
        photoView = findViewById(R.id.img_photo);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSingleActivity.this.finish();
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 202 ties this storage permission request to the switch cases in
                // both callbacks; any other code is ignored there.
                AndPermission.with(PicSingleActivity.this)
                        .requestCode(202)
                        .permission(Permission.STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                switch (requestCode) {
                                    case 202:
                                        // Saving only starts after the user confirms; cancelling
                                        // just closes the dialog.
                                        new AlertDialogBuilder(PicSingleActivity.this)
                                                .setMessage("是否保存图片？", true)
                                                .setPositiveButton("保存", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        saveImage();
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show();
                                        break;
                                }
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                switch (requestCode) {
                                    case 202:
                                        DialogHelper.showPermissionDenied(PicSingleActivity.this, "存储");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    protected void initOther() {

        // The download button stays in its layout-defined visibility unless the caller passes true
        // here.
        boolean isShowDownload = getIntent().getBooleanExtra("isShowDownload", false);
        picUrl = getIntent().getStringExtra("picUrl");
        byte[] byteArray = getIntent().getByteArrayExtra("picBtm");

        if (isShowDownload) {
            downloadLayout.setVisibility(View.VISIBLE);
        }

        // A missing or empty byte array leaves bitmap null, so only a URL can supply the picture.
        if (byteArray != null && byteArray.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }

        // A non-blank URL is loaded with Glide and takes priority over the decoded bitmap; with
        // neither, the view stays empty.
        if (!ValidateUtils.isBlank(picUrl)) {
            Glide.with(this).load(picUrl).into(photoView);
        } else if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        }
    }

    private void saveImage() {
        if (!ValidateUtils.isBlank(picUrl)) {
            // For a URL, the picture is fetched again as a Bitmap instead of being read from the
            // view, and the file write starts only once it is ready.
            Glide.with(this).load(picUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    new Thread(new SaveBitmapTask(resource)).start();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    ToastUtils.show(PicSingleActivity.this, "保存失败");
                }
            });
        } else if (bitmap != null) {
            // The worker gets its own immutable copy, so recycling the displayed bitmap in
            // onDestroy does not touch the bitmap being written.
            new Thread(new SaveBitmapTask(bitmap.copy(Bitmap.Config.ARGB_8888, false))).start();
        }
    }

    /**
     * Runs on a plain thread so the file write stays off the main thread; results go back only
     * through the handler.
     */
    private class SaveBitmapTask implements Runnable {

        private Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            File imageFile = BitmapUtils.saveToFile(bitmap);
            Message message = handler.obtainMessage();
            // A file that is missing, unreadable or zero bytes long counts as failure (what = 1).
            // Only a file that passes all three checks is sent with what = 0.
            if (!imageFile.exists() || !imageFile.canRead() || !(imageFile.length() > 0)) {
                message.what = 1;
            } else {
                message.what = 0;
                message.obj = imageFile;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the worker
     * are handled there and can safely show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    File imageFile = (File) msg.obj;
                    // The album insert uses the file path that SaveBitmapTask verified.
                    BitmapUtils.insertToAlbum(PicSingleActivity.this, imageFile);
                    ToastUtils.show(PicSingleActivity.this, "已保存至系统相册");
                    break;
                case 1:
                    ToastUtils.show(PicSingleActivity.this, "保存失败");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap decoded from the byte extra is recycled; bitmaps loaded through Glide
        // are not owned here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
