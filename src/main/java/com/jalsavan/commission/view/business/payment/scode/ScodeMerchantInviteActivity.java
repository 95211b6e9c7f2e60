/*
 * Shows a merchant invite poster whose image and explanation link come from the server, and lets
 * the user save the poster to the album and share it through WeChat. initOther sends two
 * independent POSTs to the same H5 config endpoint: one keyed for the background image and one for
 * the explanation page. Each request reveals its own control only when a non-blank URL comes back.
 * The invite button appears only after Glide delivers the background bitmap, so a capture always
 * has an image in it. Saving captures the image view, writes a JPEG, inserts it into the album and
 * opens a share-target dialog.
 */
package com.jalsavan.commission.view.business.payment.scode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.share.ShareDialog;
import com.jalsavan.commission.utils.share.WeChatShare;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ScodeMerchantInviteActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView bgImage;

    private TextView inviteText;
    private TextView explainText;

    /**
     * JPEG written by the latest save; it is deleted before the next save and on destroy.
     */
    private File shareFile;
    /**
     * Created lazily on the first share and then reused; its receiver is unregistered in
     * onDestroy.
     */
    private WeChatShare shareHelper;
    private Bitmap shareBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scode_merchant_invite;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("商户邀请", true);

        explainText = findViewById(R.id.txt_right);
        explainText.setText("说明");
        explainText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        // The right title-bar text and the invite button both start hidden; the two config
        // requests reveal them.
        explainText.setVisibility(View.GONE);
        inviteText = findViewById(R.id.txt_invite);
        inviteText.setVisibility(View.GONE);

        bgImage = findViewById(R.id.img_bg);
    }

    @Override
    protected void initListener() {
        inviteText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        loadInviteBackground();
        loadExplainUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_invite: // 保存并分享
                saveAndShare();
                break;

            default:
                break;
        }
    }

    /**
     * 加载背景图
     */
    private void loadInviteBackground() {
        final Map<String, String> param = new HashMap<>();
        param.put("key", "scode.apply.bg");
        // Uses the background config key. On a non-OK result or a blank URL nothing changes, and
        // the invite button stays hidden.
        HttpUtils.post(this, "商户邀请背景图片", ApiUrls.h5ConfigUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String body = response.body();
                LogUtils.info("商户邀请背景图片返回结果：" + body);

                final ResultInfo result = HttpUtils.parseResult(ScodeMerchantInviteActivity.this, body, false);
                if (result.isOK()) {
                    final String url = result.getData();
                    if (!ValidateUtils.isBlank(url)) {
                        // Loads into a SimpleTarget as a Bitmap rather than straight into the
                        // view, so the invite button can be shown in the same callback that sets
                        // the image.
                        Glide.with(ScodeMerchantInviteActivity.this).load(url).asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                        bgImage.setImageBitmap(resource);
                                        inviteText.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 加载说明地址
     */
    private void loadExplainUrl() {
        final Map<String, String> param = new HashMap<>();
        param.put("key", "scode.rule.instructions");
        // Same endpoint as the background request but with a different key. The two requests are
        // independent and may finish in either order.
        HttpUtils.post(this, "商户邀请说明地址", ApiUrls.h5ConfigUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String body = response.body();
                LogUtils.info("商户邀请说明地址返回结果：" + body);

                final ResultInfo result = HttpUtils.parseResult(ScodeMerchantInviteActivity.this, body, false);
                if (result.isOK()) {
                    final String url = result.getData();
                    if (!ValidateUtils.isBlank(url)) {
                        explainText.setVisibility(View.VISIBLE);
                        // The click listener is attached only here, so the explain button has no
                        // action until a valid URL arrives. The URL is captured from this
                        // response.
                        explainText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "说明");
                                bundle.putString("url", url);
                                WebPageLauncher.open(ScodeMerchantInviteActivity.this, bundle);
                            }
                        });
                    }
                }
            }
        });
    }

    private void saveAndShare() {
        // Discards the earlier snapshot and share file before a new save, so repeated taps hold at
        // most one snapshot bitmap.
        if (shareBitmap != null) shareBitmap.recycle();
        if (shareFile != null && shareFile.exists()) shareFile.delete();

        // Captures only the image view, not the whole screen. A null result shows the failure
        // toast and writes nothing.
        shareBitmap = BitmapUtils.captureView(bgImage);

        if (shareBitmap == null) {
            ToastUtils.show(ScodeMerchantInviteActivity.this, "分享失败，请截屏分享");
        } else {
            shareFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(shareFile));
                // Writes a JPEG at quality 90. The stream is flushed and closed before the album
                // insert so the album reads the complete file.
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
                BitmapUtils.insertToAlbum(ScodeMerchantInviteActivity.this, shareFile);

                // Sharing starts only after the write and the album insert succeed. An exception
                // in any of these steps skips sharing and shows the failure toast.
                shareImage(shareFile);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(ScodeMerchantInviteActivity.this, "分享失败，请截屏分享");
            } finally {
                // Makes sure the stream is closed when the write fails part way through; any error
                // from this close is ignored.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private void shareImage(final File file) {
        // If the file is missing or unreadable, no dialog opens and no message is shown.
        if (file.exists() && file.canRead()) {
            if (this.shareHelper == null) {
                this.shareHelper = new WeChatShare(this);
            }

            // The callback is set again on every share, so results are reported through this
            // activity's toasts.
            this.shareHelper.setCallback(new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(int errCode) {
                    ToastUtils.show(ScodeMerchantInviteActivity.this, "分享成功");
                }

                @Override
                public void onCancel(int errCode) {
                    ToastUtils.show(ScodeMerchantInviteActivity.this, "取消分享");
                }

                @Override
                public void onFailure(int errCode) {
                    ToastUtils.show(ScodeMerchantInviteActivity.this, "分享失败");
                }
            });
            // The dialog supplies the chosen scene value, which is passed unchanged to shareImage
            // along with the file's absolute path.
            ShareDialog.show(this, new ShareDialog
                    .ShareTargetListener() {
                @Override
                public void onTargetSelected(int scene) {
                    shareHelper.shareImage(file.getAbsolutePath(), scene);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareBitmap != null) shareBitmap.recycle();
        if (shareFile != null && shareFile.exists()) shareFile.delete();
        // Frees the snapshot, deletes the temporary share file and unregisters the share helper's
        // receiver, but only if a share helper was ever created.
        if (shareHelper != null) shareHelper.unregisterReceiver2();
    }
}
