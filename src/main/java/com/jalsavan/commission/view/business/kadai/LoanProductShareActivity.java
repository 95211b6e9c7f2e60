/*
 * Builds a shareable product poster: once storage permission is granted, it downloads the
 * background image, or a default under the qiniuHost extra when no background URL is given. It
 * then waits for the background layout to be measured and draws a QR code for the qrCodeUrl extra
 * at a position scaled from a 750x1334 design. The share button stays hidden and the background
 * stays disabled until the background bitmap arrives. Long-pressing the background saves a capture
 * of the background layout as a JPEG in the download directory. Tapping share captures it the same
 * way and offers it through a target dialog to WeChatShare. The fields qrFile, qrBitmap,
 * shareFile, shareBitmap and saved carry state between these steps and decide what onDestroy
 * deletes or recycles.
 */
package com.jalsavan.commission.view.business.kadai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.share.ShareDialog;
import com.jalsavan.commission.utils.share.WeChatShare;
import com.jalsavan.commission.view.PicSingleActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.qr.zxing.QrCodeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 贷款产品分享
 */
public class LoanProductShareActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private LinearLayout shareLayout;
    private RelativeLayout shareBgLayout;
    private ImageView shareBgView;
    private ImageView qrCodeView;

    /**
     * Temporary QR image under a fixed name in the download directory; deleted before each
     * regeneration and again in onDestroy.
     */
    private File qrFile;
    /**
     * Decoded QR image; stays null if generation failed, and while it is null a tap on the QR view
     * does nothing.
     */
    private Bitmap qrBitmap;
    /**
     * Last poster file written; null until the first capture, reset to null when writing fails,
     * and reused by the share button instead of capturing again.
     */
    private File shareFile;
    private Bitmap shareBitmap;
    /**
     * Becomes true after an explicit save succeeds and is never reset; while it is false the
     * current shareFile counts as temporary and is deleted when replaced or in onDestroy.
     */
    private boolean saved = false;

    /**
     * Created lazily on the first share and unregistered in onDestroy.
     */
    private WeChatShare wechatShare;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_product_share;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        qrCodeView = (ImageView) findViewById(R.id.img_qr_code);
        shareBgView = (ImageView) findViewById(R.id.img_share_bg);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        shareLayout = (LinearLayout) findViewById(R.id.lLayout_share);
        // Hidden until the background image has loaded, so nothing can be shared before the
        // background is shown.
        shareLayout.setVisibility(View.GONE);
        shareBgLayout = (RelativeLayout) findViewById(R.id.rLayout_share_bg);
        // Kept disabled until the background bitmap is ready; onResourceReady enables it.
        shareBgLayout.setEnabled(false);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        // Long-press offers to save the current poster; saveShareImage(false) marks the written
        // file as kept instead of sharing it.
        shareBgLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialogBuilder(LoanProductShareActivity.this)
                        .setMessage("是否保存图片？", true)
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveShareImage(false);
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
                return true;
            }
        });
    }

    @Override
    protected void initOther() {
        final String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        LogUtils.info("二维码地址:" + qrCodeUrl);
        final String shareBgUrl = getIntent().getStringExtra("productShareBgUrl");
        LogUtils.info("产品分享背景图片地址:" + shareBgUrl);
        final String qiniuHost = getIntent().getStringExtra("qiniuHost");
        // The default URL is the qiniuHost extra with the file name appended; it is used only when
        // productShareBgUrl is blank.
        final String defShareBgUrl = qiniuHost + "product_share.png";
        LogUtils.info("七牛默认分享背景图片地址:" + defShareBgUrl);

        // Storage permission comes first because both the QR image and the poster are written to
        // the download directory; 202 is the only request code either callback handles.
        AndPermission.with(this)
                .requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 202:
                                String shareBgUrlForReq = shareBgUrl;
                                if (ValidateUtils.isBlank(shareBgUrl)) {
                                    shareBgUrlForReq = defShareBgUrl;
                                }
                                // Glide delivers a Bitmap to a SimpleTarget, so the view is filled
                                // by hand and all later setup runs only inside onResourceReady; if
                                // the load fails none of it runs and share stays hidden.
                                Glide.with(LoanProductShareActivity.this)
                                        .load(shareBgUrlForReq)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                shareLayout.setVisibility(View.VISIBLE);
                                                shareBgLayout.setEnabled(true);
                                                shareBgView.setImageBitmap(resource);
                                                resource.getWidth();
                                                resource.getHeight();
                                                //按设计图尺寸计算二维码位置
                                                int imgW = 750;
                                                int imgH = 1334;
                                                LogUtils.info("图片宽高：" + imgW + "x" + imgH + " px");

                                                // Sizes are only valid after the layout pass that
                                                // follows setting the bitmap, so positioning is
                                                // deferred to a global layout listener.
                                                waitForLayout(qrCodeUrl, imgW, imgH);
                                            }
                                        });
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                // On denial the storage-permission dialog is shown and the
                                // background is never loaded.
                                DialogHelper.showCameraPermissionFailed(LoanProductShareActivity.this, "存储");
                                break;
                        }
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.img_qr_code:
                // Opens the QR code in a single-picture screen, passing it as bytes in the picBtm
                // extra.
                if (qrBitmap != null) {
                    Intent intent = new Intent(this, PicSingleActivity.class);
                    intent.putExtra("picBtm", BitmapUtils.toBytes(qrBitmap,false));
                    startActivity(intent);
                }
                break;
            case R.id.lLayout_share:
                onShareClick();
                break;
            default:
                break;
        }
    }

    //等待分享背景布局加载
    private void waitForLayout(final String qrCodeUrl,
                               final int imgW, final int imgH) {
        // The listener reads the measured size of the background layout, detaches itself on the
        // first callback so the QR is positioned once, then hands the size to adjustQrLayout.
        shareBgLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int shareBgH = shareBgLayout.getHeight();
                        int shareBgW = shareBgLayout.getWidth();
                        LogUtils.info("背景宽高：" + shareBgW + "x" + shareBgH + " dp");

                        // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older
                        // releases need the deprecated name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            shareBgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            shareBgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        adjustQrLayout(qrCodeUrl,imgW,imgH, shareBgW, shareBgH);
                    }
                });
    }

    //调整二维码布局位置
    private void adjustQrLayout(String qrCodeUrl, int imgW, int imgH, int shareBgW, int shareBgH) {

        // Design coordinates are scaled to the measured layout: the side of 240 and left offset of
        // 255 by width/750, the top offset of 930 by height/1334. For 1080x1920: side 240/750*1080
        // = 345.6 -> 346, x 255/750*1080 = 367.2 -> 367, y 930/1334*1920 ≈ 1338.5 -> 1339.
        double qrW = 240.0 / imgW * shareBgW;
        double qrX = (255.0 / imgW) * shareBgW;
        double qrY = (930.0 / imgH) * shareBgH;
        LogUtils.info("实际边长：" + qrW + " , 实际x：" + qrX + " , 实际y：" + qrY);

        // The cast needs the QR view to sit in a RelativeLayout; width and height both take qrW,
        // so the code stays square whatever the aspect ratio.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
        layoutParams.width = (int)Math.round(qrW);
        layoutParams.height = (int)Math.round(qrW);
        layoutParams.leftMargin = (int)Math.round(qrX);
        layoutParams.topMargin = (int)Math.round(qrY);
        qrCodeView.setLayoutParams(layoutParams);

        // The QR image is generated only after the view has been sized and placed.
        createQrCode(qrCodeUrl);
    }

    //生成二维码
    private void createQrCode(String qrCodeUrl) {
        // Rendered at a fixed 200x200 px regardless of the size computed for the view.
        int qrSquareW = 200;
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        // A stale file with the same fixed name is removed before writing.
        if (qrFile.exists()) {
            qrFile.delete();
        }
        boolean success = QrCodeUtils.createQrImage(qrCodeUrl, qrSquareW, qrSquareW, null,
                qrFile.getAbsolutePath());
        // On failure qrBitmap and the view are left untouched, so the poster shows no code.
        if (success) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * 保存分享图片
     * @param shareAfterSave 保存后分享
     */
    private void saveShareImage(boolean shareAfterSave) {
        // Captures the background layout as it is drawn at this moment; a null capture returns
        // without any message.
        shareBitmap = BitmapUtils.captureView(shareBgLayout);
        if (shareBitmap != null) {
            // A previous capture that was never explicitly saved is deleted before a new file
            // replaces it; once saved is true, earlier files are kept.
            if (shareFile != null && !saved) {
                shareFile.delete();
            }
            shareFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(shareFile));
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
                BitmapUtils.notifyMediaScanner(LoanProductShareActivity.this, shareFile);

                // On the share path saved is left untouched, so the file stays temporary; only the
                // save path marks it as kept.
                if (shareAfterSave) {
                    shareFileImage(shareFile);
                } else {
                    saved = true;
                    ToastUtils.show(LoanProductShareActivity.this, "已保存到手机");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the partial file is removed and shareFile cleared, so the
                // next share tap captures again.
                shareFile.delete();
                shareFile = null;
                if (shareAfterSave) {
                    ToastUtils.show(LoanProductShareActivity.this, "分享失败，请截屏分享");
                } else {
                    ToastUtils.show(LoanProductShareActivity.this, "保存失败，请截屏保存");
                }
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private void onShareClick() {
        // An existing poster file is shared as it is without recapturing; otherwise the flow is
        // capture, write, then share.
        if (shareFile != null) {
            shareFileImage(shareFile);
        } else {
            saveShareImage(true);
        }
    }

    private void shareFileImage(final File file) {
        // A missing or unreadable file is ignored without any message.
        if (file.exists() && file.canRead()) {
            if (wechatShare == null) {
                wechatShare = new WeChatShare(this);
            }
            // The callback is replaced on every call, so the result toasts belong to the latest
            // share.
            wechatShare.setCallback(new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(int scene) {
                    ToastUtils.show(LoanProductShareActivity.this, "分享成功");
                }

                @Override
                public void onCancel(int scene) {
                    ToastUtils.show(LoanProductShareActivity.this, "取消分享");
                }

                @Override
                public void onFailure(int scene) {
                    ToastUtils.show(LoanProductShareActivity.this, "分享失败");
                }
            });
            ShareDialog.show(this, new ShareDialog.ShareTargetListener() {
                @Override
                public void onTargetSelected(int scene) {
                    // The image is sent by absolute path to the scene picked in the dialog.
                    wechatShare.shareImage(file.getAbsolutePath(), scene);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The QR file is deleted, both bitmaps are recycled, and the poster is deleted only if it
        // was never explicitly saved.
        super.onDestroy();
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (!saved && shareFile != null && shareFile.exists()) {
            shareFile.delete();
        }
        if (wechatShare != null) {
            wechatShare.unregisterReceiver2();
        }
    }
}
