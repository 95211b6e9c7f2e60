/*
 * Builds a shareable promotion poster: a downloaded background image with a generated QR code and
 * an email placed over it. initOther reads the content and email extras and asks for storage
 * permission. On grant, loadShareBackground fetches the background URL, loads the bitmap and waits
 * for layout to measure the view. layoutShareImage then scales fixed image-pixel positions to that
 * view before createQrCode writes and shows the QR image. Long-press saving works only after the
 * QR image exists, and captures the whole poster layout to a JPEG. loadRuleUrl runs independently
 * and reveals an explanation action when a URL is configured.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qr.zxing.QrCodeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小微通推广码：生成推广二维码
 */

public class NocardCodeActivity extends BaseAppCompatActivity {

    private RelativeLayout shareBgLayout;           //背景布局
    private RelativeLayout codeLayout;              //邀请码布局
    private ImageView codeImage;                    //二维码图片
    private ImageView bgImage;                      //背景图片
    private TextView descText;                      //说明文本
    private TextView emailText;                     //邮箱文本

    private String content;                         //二维码内容
    private String email;                           //邮箱

    /**
     * A fixed-name temporary file under the download directory. It is replaced each time the QR
     * image is created and deleted in onDestroy.
     */
    private File qrFile;                            //二维码图片文件
    private Bitmap qrBitmap;                        //二维码位图
    /**
     * The last captured poster; it is recycled before the next capture and on destroy.
     */
    private Bitmap shareBitmap;                     //分享图片

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_code;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("小微通推广码", true);
        descText = (TextView) findViewById(R.id.txt_right);
        descText.setText("说明");
        descText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        // Stays hidden until loadRuleUrl receives a non-blank URL.
        descText.setVisibility(View.GONE);
        shareBgLayout = (RelativeLayout) findViewById(R.id.rLayout_share_bg);
        codeLayout = (RelativeLayout) findViewById(R.id.rLayout_code);
        emailText = (TextView) findViewById(R.id.txt_email);
        codeImage = (ImageView) findViewById(R.id.img_code);
        bgImage = (ImageView) findViewById(R.id.img_bg);
        // A disabled view does not fire its long-click listener, so saving stays off until
        // createQrCode succeeds and enables it.
        bgImage.setEnabled(false);
    }

    @Override
    protected void initData() {
        bgImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Asks before saving; choosing cancel does nothing.
                new AlertDialogBuilder(NocardCodeActivity.this)
                        .setMessage("是否保存图片？", true)
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveShareImage();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });
    }

    @Override
    protected void initOther() {
        content = getIntent().getStringExtra("content");
        email = getIntent().getStringExtra("email");
        // Request code 202 ties this request to its callback. Without the permission the poster is
        // never loaded, and a permission-failed dialog names storage.
        AndPermission.with(this)
                .requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        switch (requestCode) {
                            case 202:
                                loadShareBackground();
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                DialogHelper.showCameraPermissionFailed(NocardCodeActivity.this, "存储");
                                break;
                        }
                    }
                })
                .start();
    }

    @Override
    protected void initListener() {
        // Runs whether or not the storage permission is granted.
        loadRuleUrl();
    }

    /**
     * 加载推广码说明地址
     */
    private void loadRuleUrl() {
        Map<String, String> params = new HashMap<>();
        // A config key lookup: the result's data is the URL itself, opened in a web page titled
        // with the same label as the action.
        params.put("key", "nocard.rule.instructions");
        HttpUtils.get(this, "推广码说明地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("推广码说明地址返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardCodeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    final String ruleUrl = resultInfo.getData();
                    if (!ValidateUtils.isBlank(ruleUrl)) {
                        descText.setVisibility(View.VISIBLE);
                        descText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "说明");
                                bundle.putString("url", ruleUrl);
                                WebPageLauncher.open(NocardCodeActivity.this, bundle);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 加载分享背景图
     */
    private void loadShareBackground() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "nocard.share.bg");
        HttpUtils.get(this, "小微通推广码背景图", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("小微通推广码背景图返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardCodeActivity.this, result, false);
                if (resultInfo.isOK()) {
                    String imgUrl = resultInfo.getData();
                    if (!ValidateUtils.isBlank(imgUrl)) {
                        // The image is loaded as a bitmap so its true pixel size can be read,
                        // because layoutShareImage uses that size as the reference for its fixed
                        // positions.
                        Glide.with(NocardCodeActivity.this).load(imgUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                bgImage.setImageBitmap(bitmap);
                                //获取图片宽高
                                final int bitmapWidth = bitmap.getWidth();
                                final int bitmapHeight = bitmap.getHeight();
                                LogUtils.debug("图片宽高：" + bitmapWidth + "x" + bitmapHeight + " px");
                                //获取视图宽高
                                bgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = bgImage.getHeight();
                                        int width = bgImage.getWidth();
                                        LogUtils.debug("图片背景高度：" + height + " dp");
                                        LogUtils.debug("图片背景宽度：" + width + " dp");
                                        bgImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        //布局二维码图片
                                        layoutShareImage(bitmapWidth, bitmapHeight, width, height);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 布局二维码图片：原图(264，264)，间隔(243,440)
     *
     * @param bitW 背景图片宽度
     * @param bitH 背景图片高度
     * @param viewW 显示视图宽度
     * @param viewH 显示视图高度
     */
    private void layoutShareImage(int bitW, int bitH, int viewW, int viewH) {
        // Positions are given in background-image pixels and scaled by the view-to-bitmap ratio.
        // For example, a 750x1334 image shown at 375x667 gives a 132 square box, a left margin of
        // round(121.5)=122, a top margin of 220 and an email top margin of 355. The box height
        // reuses the width ratio, so the box stays square.
        double codeWidth = 264.0 / bitW * viewW;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) codeLayout.getLayoutParams();
        params.width = (int) Math.round(codeWidth);
        params.height = (int) Math.round(codeWidth);
        params.leftMargin = (int) Math.round(243.0 / bitW * viewW);
        params.topMargin = (int) Math.round(440.0 / bitH * viewH);
        codeLayout.setLayoutParams(params);
        //邮箱
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) emailText.getLayoutParams();
        tParams.topMargin = (int) Math.round(710.0 / bitH * viewH);
        emailText.setLayoutParams(tParams);
        emailText.setText(email);
        //创建邀请码二维码
        createQrCode(content);
    }

    /**
     * 创建邀请二维码
     *
     * @param content 二维码内容
     */
    private void createQrCode(String content) {
        //二维码文件
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        // The file name is fixed, so any earlier file is removed before a new one is written.
        if (qrFile.exists()) {
            qrFile.delete();
        }
        // Writes a 200x200 QR image for the content, with a drawable bitmap passed in, straight to
        // the file. The image is shown by decoding that file back, and only a successful write
        // enables saving.
        boolean result = QrCodeUtils.createQrImage(content, 200, 200,
                BitmapUtils.decodeResource(R.drawable.nc_xw, this), qrFile.getAbsolutePath());
        if (result) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            codeImage.setImageBitmap(qrBitmap);
            bgImage.setEnabled(true);
        }
    }

    /**
     * 保存分享图片
     */
    private void saveShareImage() {
        // The previous capture is recycled before a new one replaces it.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        // Captures shareBgLayout, so the saved picture holds the background, QR code and email as
        // laid out. A null capture saves nothing and shows no message.
        shareBitmap = BitmapUtils.captureView(shareBgLayout);
        if (shareBitmap != null) {
            // Each save gets a new file name from createImageName in the download directory and is
            // written as JPEG at quality 100; the media scanner is then notified of the file.
            File file = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                //更新媒体库
                BitmapUtils.notifyMediaScanner(this, file);
                ToastUtils.show(this, "已保存到手机");
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the stream is closed if it was opened, and the user is told to save a
                // screenshot instead.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                }
                ToastUtils.show(this, "保存失败，请截图保存");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the temporary QR file, then recycles the QR bitmap and the poster bitmap once
        // the screen is destroyed.
        super.onDestroy();
        //释放图片对象
        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();

        }
    }

}
