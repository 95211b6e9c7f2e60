/*
 * Full-screen pager over image URLs passed in the picList extra, opening at the index extra and
 * showing a 1-based page counter. currentPicUrl follows the page in view and is what the download
 * button saves. Saving runs in stages: a storage permission request, a confirm dialog, a Glide
 * bitmap load, a background thread that writes the file, then saveHandler on the main thread,
 * which asks the media scanner to index the file and reports the result with a toast. The download
 * button is hidden when the isDownload extra is false.
 */
package com.jalsavan.commission.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.UriPathUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.PhotoPagerAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class PicPageActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private LinearLayout downloadLayout;

    private TextView pageText;
    private ViewPager viewPager;

    /**
     * Set once in initOther; the page listener reads it for the counter and the current URL.
     */
    private List<String> picList;

    /**
     * Stays null when picList is null or empty, which makes the save dialog's button do nothing.
     */
    private String currentPicUrl; // 当前显示图片的地址

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_page;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        downloadLayout = (LinearLayout) findViewById(R.id.lLayout_download);

        pageText = (TextView) findViewById(R.id.txt_page);
        viewPager = (ViewPager) findViewById(R.id.viewpager_pic);
        // 30 pixels of gap between neighbouring pages while swiping.
        viewPager.setPageMargin(30);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // position is 0-based; it is incremented for display, then the 0-based index is
                // restored for the lookup. Example: position 2 of 5 shows "3/5" and selects
                // picList.get(2).
                pageText.setText(++position + "/" + picList.size());
                currentPicUrl = picList.get(position - 1);

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initOther() {
        // index defaults to the first picture and isDownload to showing the download button.
        int index = getIntent().getIntExtra("index", 0);
        boolean isDownload = getIntent().getBooleanExtra("isDownload", true);
        picList = (List<String>) getIntent().getSerializableExtra("picList");

        if(isDownload) downloadLayout.setVisibility(View.VISIBLE);
        else downloadLayout.setVisibility(View.GONE);

        // The counter and currentPicUrl are set here because setCurrentItem at first creation does
        // not go through the listener's onPageSelected.
        if (picList != null && picList.size() > 0) {
            viewPager.setAdapter(new PhotoPagerAdapter(PicPageActivity.this, picList));
            viewPager.setCurrentItem(index);
            pageText.setText((index + 1) + "/" + picList.size());
            currentPicUrl = picList.get(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;

            case R.id.lLayout_download:
                // Request code 202 is matched in both callbacks; success leads to a confirm
                // dialog, denial to a permission-failed dialog for storage.
                AndPermission.with(this).requestCode(202).permission(Permission.STORAGE).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:
                                new AlertDialogBuilder(PicPageActivity.this)
                                            .setMessage("是否保存图片？", true)
                                            .setPositiveButton("保存", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Guards against no picture being loaded, in which
                                                    // case nothing is saved.
                                                    if(!ValidateUtils.isBlank(currentPicUrl)) saveCurrentPic();
                                                }
                                            }).setNegativeButton("取消", null).show();
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                // 这里使用自定义Dialog
                                DialogHelper.showCameraPermissionFailed(PicPageActivity.this, "存储");
                                break;

                            default:
                                break;
                        }
                    }
                }).start();
                break;

            default:
                break;
        }
    }

    /**
     * 下载保存当前图片
     */
    private void saveCurrentPic() {
        // Glide delivers the decoded bitmap on the main thread, so the file write is passed to a
        // new thread.
        com.bumptech.glide.Glide.with(this).load(currentPicUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                new Thread(new SaveBitmapTask(resource)).start();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                ToastUtils.show(PicPageActivity.this, "保存失败");
            }
        });
    }

    /**
     * Writes the bitmap off the main thread and reports back through saveHandler: what 0 with the
     * File on success, what 1 on failure.
     */
    private class SaveBitmapTask implements Runnable {
        private Bitmap bitmap;
        public SaveBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            File file = BitmapUtils.saveToFile(bitmap);
            Message msg = saveHandler.obtainMessage();
            // Success requires a file that exists, is readable and is non-empty.
            if (file.exists() && file.canRead() && file.length() > 0) {
                msg.what = 0;
                msg.obj = file;
            } else msg.what = 1;
            saveHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts and send broadcasts.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    File file = (File) msg.obj;
                    // The file URI is resolved to a path and rebuilt into a URI that the scan
                    // broadcast below carries.
                    String realPath = UriPathUtils.getRealPath(PicPageActivity.this, Uri.fromFile(file)); // 获取文件的真实路径
                    LogUtils.debug("保存的图片真实路径：" + realPath);
                    Uri uri = Uri.fromFile(new File(realPath));
                    LogUtils.debug("保存的图片uri： " + uri);
                    // From 4.4 on a single-file scan request is sent; older versions get a
                    // media-mounted broadcast, which prompts a rescan of storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        LogUtils.debug("当前手机版本4.4及以上...");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent); // SDK在4.4及以上
                    } else {
                        LogUtils.debug("当前手机版本4.4以下...");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                        sendBroadcast(intent); // SDK在4.4以下
                    }
                    ToastUtils.show(PicPageActivity.this, "已保存至系统相册");
                    break;

                // Reached when the written file was missing, unreadable or empty.
                case 1:
                    ToastUtils.show(PicPageActivity.this, "保存失败");
                    break;

                default:
                    break;
            }
        }
    };
}
