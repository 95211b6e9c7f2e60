/*
 * Builds a shareable poster for one mall goods item from the intent extras: the name, the
 * description, a price taken from the default attribute, the goods picture and a QR code of a
 * given URL. The picture and the QR code load only after storage permission is granted, and the
 * grant also reveals the share button. Sharing, or saving after a long press, captures the poster
 * layout into a JPEG in the download directory. Sharing then goes through a WeChatShare helper
 * once the user picks a target in ShareDialog. The saved flag decides whether that JPEG is kept
 * after the activity ends, while the QR file and both bitmaps are cleaned up in onDestroy.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallGoodsAttr;
import com.jalsavan.commission.entity.MallGoodsDetail;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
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
 * 商品分享
 */

public class MallGoodsShareActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView bgImage;
    private ImageView qrCodeImage;
    private TextView goodsNameText;
    private TextView goodsDescText;
    private TextView salePriceText;
    private TextView originPriceText;
    private LinearLayout shareLayout;
    private TextView shareButton;

    /**
     * QR image with a fixed name in the download directory; createQrCode rewrites it and onDestroy
     * deletes it.
     */
    private File qrCodeFile;
    /**
     * Decoded QR image; it stays null until generation succeeds, and until then taps on the QR
     * view do nothing.
     */
    private Bitmap qrBitmap;
    /**
     * Latest capture of the poster layout; each save replaces it, and onDestroy recycles it.
     */
    private Bitmap shareBitmap;
    /**
     * JPEG last written by saveShareImage; once it is set, share() reuses it instead of capturing
     * the layout again.
     */
    private File shareImageFile;
    /**
     * True after an explicit save, which keeps shareImageFile on disk; while false, the file
     * counts as temporary and is deleted when it is replaced or when the activity is destroyed.
     */
    private boolean saved = false;

    /**
     * Created on the first share and reused after that; onDestroy unregisters its receiver.
     */
    private WeChatShare shareHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_share;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("分享", true);

        qrCodeImage = findViewById(R.id.img_qr_code);
        bgImage = findViewById(R.id.img_share_bg);

        goodsNameText = findViewById(R.id.txt_goods_name);
        goodsDescText = findViewById(R.id.txt_goods_desc);
        salePriceText = findViewById(R.id.txt_goods_sale_price);
        originPriceText = findViewById(R.id.txt_goods_origin_price);
        shareLayout = findViewById(R.id.lLayout_share_bg);
        shareLayout.setEnabled(false);
        shareButton = findViewById(R.id.txt_share);
        // Hidden until storage permission is granted, because sharing writes the poster into the
        // download directory.
        shareButton.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        shareButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        // Long-pressing the poster asks for confirmation before saving; a save marks the file as
        // kept rather than temporary.
        shareLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialogBuilder(MallGoodsShareActivity.this)
                        .setMessage("是否保存图片？", true)
                        .setPositiveButton("保存", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveShareImage(false);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });
    }

    @Override
    protected void initListener() {
        // Reads the extras here and fills views that initView found, so initView must already have
        // run; mallGoodsDetail must be present and its attribute list must hold at least one
        // entry.
        final String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        LogUtils.debug("二维码地址:" + qrCodeUrl);
        MallGoodsDetail goodsDetail = (MallGoodsDetail) getIntent().getSerializableExtra("mallGoodsDetail");
        goodsNameText.setText(goodsDetail.getGoodsName());
        //设置商品简介
        goodsDescText.setText(goodsDetail.getGoodsDesc());
        //查找默认规格
        List<MallGoodsAttr> attributes = goodsDetail.getAttribute();
        // Falls back to the first attribute when none has isDefault == 1.
        int defaultIndex = 0;
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getIsDefault() == 1) {
                defaultIndex = i;
                break;
            }
        }
        MallGoodsAttr defaultGoodsAttr = attributes.get(defaultIndex);
        //设置原价
        originPriceText.setText("原价：¥" + NumberUtils.format(defaultGoodsAttr.getOriginalPrice(), 2));
        //设置售价
        if (goodsDetail.getGoodsType() == 3 || goodsDetail.getGoodsType() == 2 || goodsDetail.getGoodsType() == 4) {
            salePriceText.setText("仅售：¥" + NumberUtils.format(defaultGoodsAttr.getActivePrice(), 2));
        } else {
            if (AgentSession.getProxyLevel2(MallGoodsShareActivity.this) == 3
                    && goodsDetail.getGoodsType() == 5) {
                salePriceText.setText("仅售：¥" + NumberUtils.format(defaultGoodsAttr.getMemberPrice(), 2));
            } else {
                salePriceText.setText("仅售：¥" + NumberUtils.format(defaultGoodsAttr.getSalePrice(), 2));
            }
        }
        final String goodsPic = goodsDetail.getGoodsPic();
        // Request code 202 ties the callbacks to this request; the picture load and QR generation
        // both wait for the grant, and a denial leaves the share button hidden and shows the
        // permission-failed dialog for storage.
        AndPermission.with(this)
                .requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        switch (requestCode) {
                            case 202: {
                                shareButton.setVisibility(View.VISIBLE);
                                Glide.with(MallGoodsShareActivity.this).load(goodsPic).into(bgImage);
                                //设置二维码图片
                                createQrCode(qrCodeUrl);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202: {
                                DialogHelper.showCameraPermissionFailed(MallGoodsShareActivity.this, "存储");
                                break;
                            }
                        }
                    }
                })
                .start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_share: {
                share();
                break;
            }
            case R.id.img_qr_code: {
                if (qrBitmap != null) {
                    Intent intent = new Intent(this, PicSingleActivity.class);
                    // Sends the QR image as bytes to the single-picture activity.
                    intent.putExtra("picBtm", BitmapUtils.toBytes(qrBitmap,false));
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void createQrCode(String content) {
        // The name is fixed, so every run writes to the same file; any stale copy is removed
        // before generation.
        qrCodeFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
        // Renders a 200 x 200 image directly to the file and then decodes it back; on failure
        // neither qrBitmap nor the view is changed.
        boolean success = QrCodeUtils.createQrImage(content, 200, 200, null, qrCodeFile.getAbsolutePath());
        if (success) {
            qrBitmap = BitmapFactory.decodeFile(qrCodeFile.getAbsolutePath());
            qrCodeImage.setImageBitmap(qrBitmap);
        }
    }

    private void saveShareImage(boolean shareAfterSave) {
        // Captures the layout as it is currently drawn; a null capture ends the call with no
        // message.
        shareBitmap = BitmapUtils.captureView(shareLayout);
        if (shareBitmap != null) {
            // Deletes an earlier unsaved file before a new name is chosen, so at most one
            // temporary share image remains; files the user saved are left in place.
            if (!saved && shareImageFile != null && shareImageFile.exists()) {
                shareImageFile.delete();
            }
            shareImageFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(shareImageFile));
                // Writes the JPEG at quality 90; the stream is closed here and again in finally,
                // and the second close covers the exception path.
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();
                // The media-scanner notification lets other apps find the new image.
                BitmapUtils.notifyMediaScanner(this, shareImageFile);
                // A share leaves saved false, so the file is removed on destroy unless the user
                // also saves it.
                if (shareAfterSave) {
                    shareFile(shareImageFile);
                } else {
                    saved = true;
                    ToastUtils.show(this, "已保存到手机");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The failure message depends on whether a share or a save triggered the write.
                if (shareAfterSave) {
                    ToastUtils.show(this, "分享失败，请截屏分享");
                } else {
                    ToastUtils.show(this, "保存失败，请截屏保存");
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

    private void share() {
        // Reuses the earlier file, so later taps share the poster exactly as it was first
        // captured.
        if (shareImageFile != null) {
            shareFile(shareImageFile);
        } else {
            saveShareImage(true);
        }
    }

    private void shareFile(final File file) {
        // A file that is missing or unreadable makes the share do nothing, with no message.
        if (file.exists() && file.canRead()) {
            if (shareHelper == null) {
                shareHelper = new WeChatShare(this);
            }
            // The callback is replaced on every share so that results are reported to this
            // activity.
            shareHelper.setCallback(new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(int respErrCode) {
                    ToastUtils.show(MallGoodsShareActivity.this, "分享成功");
                }

                @Override
                public void onCancel(int respErrCode) {
                    ToastUtils.show(MallGoodsShareActivity.this, "取消分享");
                }

                @Override
                public void onFailure(int respErrCode) {
                    ToastUtils.show(MallGoodsShareActivity.this, "分享失败");
                }
            });
            ShareDialog.show(this, new ShareDialog.ShareTargetListener() {
                @Override
                public void onTargetSelected(int shareTarget) {
                    // Passes the target chosen in the dialog to the helper, together with the file
                    // path.
                    shareHelper.shareImage(file.getAbsolutePath(), shareTarget);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The QR file is always temporary, so it is deleted whatever the saved flag says.
        if (qrCodeFile != null && qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        // Only an unsaved share image is deleted; a saved one stays visible to the user.
        if (!saved && shareImageFile != null && shareImageFile.exists()) {
            shareImageFile.delete();
        }
        if (shareHelper != null) {
            shareHelper.unregisterReceiver2();
        }
    }
}
