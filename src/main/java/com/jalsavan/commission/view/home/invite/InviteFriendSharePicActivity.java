/*
 * Builds a shareable invite poster: a background image from the passed InviteFriendPic with a QR
 * code for a share link drawn at a configured spot, which the user can save to the phone, share
 * through WeChatShare or open full size. Control runs initOther → storage permission →
 * loadShareConfig → Glide background load → layoutAndDrawQr → placeQrCode → generateQrCode, and
 * the bottom action bar stays hidden until the background arrives. The share texts are fetched
 * once at start to show their count and again on tap to open a chooser. Save, share and text-copy
 * taps each post a visit record, and onDestroy deletes the QR file and recycles the bitmaps held
 * in fields.
 */
package com.jalsavan.commission.view.home.invite;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.InviteFriendPic;
import com.jalsavan.commission.entity.InviteFriendPicCode;
import com.jalsavan.commission.entity.InviteFriendTxt;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;
import com.jalsavan.commission.utils.share.WeChatShare;
import com.jalsavan.commission.view.PicSingleActivity;
import com.jalsavan.commission.view.adapter.InviteFriendTxtAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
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

public class InviteFriendSharePicActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout saveLayout, inviteTxtLayout, bottomLayout;
    private TextView friendTxtNumView, shareTextView;
    private RelativeLayout shareBgLayout;
    private ImageView shareBgImage, qrCodeImage;

    /**
     * Fixed-name QR image in the download directory; generateQrCode overwrites it and onDestroy
     * deletes it.
     */
    private File qrCodeFile;
    /**
     * qrBitmap is decoded from qrCodeFile, screenshotBitmap is replaced on each save or share, and
     * shareBitmap is captured once for the full-size preview; all three are recycled in onDestroy.
     */
    private Bitmap qrBitmap, screenshotBitmap, shareBitmap;

    /**
     * Created on the first share and reused after that; onDestroy calls unregisterReceiver2 only
     * if it was ever created.
     */
    private WeChatShare shareHelper;
    /**
     * Null until initOther reads the intent extra; the click handlers and placeQrCode all read its
     * id and content description.
     */
    private InviteFriendPic invitePic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend_share_pic;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        saveLayout = (LinearLayout) findViewById(R.id.lLayout_save);
        friendTxtNumView = (TextView) findViewById(R.id.txt_share_friend_txt_num);
        inviteTxtLayout = (LinearLayout) findViewById(R.id.lLayout_invite_txt);
        shareTextView = (TextView) findViewById(R.id.txt_share);
        shareBgLayout = (RelativeLayout) findViewById(R.id.rLayout_share_bg);
        shareBgImage = (ImageView) findViewById(R.id.img_share_bg);
        qrCodeImage = (ImageView) findViewById(R.id.img_qr_code);
        bottomLayout = (LinearLayout) findViewById(R.id.lLayout_bottom);

        // 隐藏底部布局，等获取到几个必要的数值之后再显示
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        saveLayout.setOnClickListener(this);
        inviteTxtLayout.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        shareBgImage.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        invitePic = (InviteFriendPic) getIntent().getSerializableExtra("inviteFriendPic");
        setTitleBar(invitePic.getName(), true);

        // 请求存储权限，通过后再加载分享配置
        AndPermission.with(this)
                .requestCode(202)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The callback acts only on the same request code that was passed to
                        // requestCode, so other codes are ignored.
                        switch (requestCode) {
                            case 202:
                                loadShareConfig();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 202:
                                // When storage is denied the config is never loaded, so no QR code
                                // is drawn and the bottom bar stays invisible.
                                DialogHelper.showPermissionDenied(InviteFriendSharePicActivity.this, "存储");
                                break;
                            default:
                                break;
                        }
                    }
                })
                .start();
    }

    @Override
    protected void initListener() {
        // 获取分享文案数量
        fetchShareText(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_save:
                recordVisit(invitePic.getId(), 1);
                // The scene argument is not used on the save path because toWeChat is false.
                captureShareImage(false, -1);
                break;
            case R.id.lLayout_invite_txt:
                fetchShareText(true);
                break;
            case R.id.txt_share:
                recordVisit(invitePic.getId(), 2);
                // The screenshot is written to a file first, and shareImageFile then hands that
                // file's path with scene 0 to WeChatShare.
                captureShareImage(true, 0);
                break;
            case R.id.img_share_bg:
                // Captured on the first tap and reused on later taps, so later preview taps show
                // that same capture.
                if (shareBitmap == null) {
                    shareBitmap = BitmapUtils.captureView(shareBgLayout);
                }

                Intent intent = new Intent(InviteFriendSharePicActivity.this, PicSingleActivity.class);
                // The captured poster is compressed to a byte array and passed as the "picBtm"
                // extra to the single-picture screen.
                intent.putExtra("picBtm",
                        BitmapUtils.compressToBytes(shareBitmap, 524288, false));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Gets the share link prefix from the H5 config endpoint and appends the agent's phone. It
     * then loads the background image to learn its pixel size, and that size drives the QR
     * placement. If the result is not OK, the prefix is blank or the content description is null,
     * nothing is drawn.
     */
    private void loadShareConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("key", "polystone.share.url");
        HttpUtils.post(this, "邀请好友地址",
                ApiUrls.h5ConfigUrl,
                map, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("邀请好友地址返回结果：" + result);

                        ResultInfo resultInfo = HttpUtils.parseResult(InviteFriendSharePicActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            String urlPrefix = resultInfo.getData();
                            if (!ValidateUtils.isBlank(urlPrefix)) {
                                // For example, a prefix ending in "?phone=" and an agent phone of
                                // 13800000000 give the link "...?phone=13800000000", which the QR
                                // code encodes.
                                final String shareUrl = urlPrefix + AgentSession.getAgentPhone(InviteFriendSharePicActivity.this);

                                // 根据背景的图片的实际大小按比例画二维码
                                InviteFriendPicCode codeDesc = invitePic.getContentDesc();
                                // Without a content description there is no background and no QR
                                // position, so the bottom bar stays hidden.
                                if (codeDesc == null) {
                                    LogUtils.info("后台未设置二维码背景或者坐标大小等参数");
                                } else {
                                    final String bgImg = codeDesc.getBgImg();
                                    // This first load is decoded as a Bitmap only to read the
                                    // background's real pixel width and height.
                                    Glide.with(InviteFriendSharePicActivity.this).load(bgImg)
                                            .asBitmap()
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                                    LogUtils.info("加载背景图片成功");
                                                    // The bottom bar is shown only once the background
                                                    // has loaded, so save and share cannot capture an
                                                    // empty layout.
                                                    bottomLayout.setVisibility(View.VISIBLE);

                                                    // A second load of the same URL puts the image on
                                                    // screen with a rounded, bordered corner transform
                                                    // of radius 5. The bitmap from the first load is
                                                    // used only for its size.
                                                    Glide.with(InviteFriendSharePicActivity.this)
                                                            .load(bgImg)
                                                            .transform(new BitmapTransformation[]{new BorderedRoundedCornersTransform(InviteFriendSharePicActivity.this, 5)})
                                                            .into(shareBgImage);

                                                    int width = resource.getWidth();
                                                    int height = resource.getHeight();
                                                    LogUtils.info("图片宽高：" + width + "x" + height + " px");

                                                    // These pixel sizes let placeQrCode turn the
                                                    // configured coordinates, which are given in image
                                                    // pixels, into positions inside the layout.
                                                    layoutAndDrawQr(shareUrl, width, height);
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    LogUtils.info("加载背景图片失败");
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 等背景布局完成后，按布局尺寸放置二维码
     */
    private void layoutAndDrawQr(final String shareUrl, final int originalWidth, final int originalHeight) {
        // The layout's width and height are zero until it has been measured. Waiting for a global
        // layout pass makes the scaling in placeQrCode use the real on-screen size.
        shareBgLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int layoutHeight = shareBgLayout.getHeight();
                int layoutWidth = shareBgLayout.getWidth();
                LogUtils.info("背景宽高：" + layoutWidth + "x" + layoutHeight + " dp");

                // Below API 16 only the older removeGlobalOnLayoutListener name exists. Removing
                // the listener makes the QR code get placed once and not on every later layout
                // pass.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    shareBgLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    shareBgLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // 在计算完控件尺寸后再绘制二维码
                placeQrCode(shareUrl, originalWidth, originalHeight, layoutWidth, layoutHeight);
            }
        });
    }

    /**
     * @param shareUrl       二维码链接
     * @param originalWidth  图片原始宽度，单位像素
     * @param originalHeight 图片原始高度，单位像素
     * @param layoutWidth    容纳图片的布局宽度
     * @param layoutHeight   容纳图片的布局高度
     */
    private void placeQrCode(String shareUrl, int originalWidth, int originalHeight, int layoutWidth, int layoutHeight) {
        // 根据配置计算二维码实际大小和位置
        InviteFriendPicCode codeDesc = invitePic.getContentDesc();
        // The getWidth and getHeight values of the content description are used here as the QR
        // code's x and y offsets in background pixels.
        double x = codeDesc.getWidth();
        double y = codeDesc.getHeight();
        // Each value is scaled by the ratio of layout size to image size. For example, with a
        // 750x1334 image, a 300x534 layout, x 500 and y 1100, actualX is 500/750*300 = 200 and
        // actualY is 1100/1334*534 ≈ 440.3, which rounds to a top margin of 440. The side length
        // uses the same width ratio.
        double actualSize = layoutWidth * (codeDesc.getSize() / originalWidth);
        double actualX = x / originalWidth * layoutWidth;
        double actualY = y / originalHeight * layoutHeight;
        LogUtils.info("实际边长：" + actualSize + " , 实际x：" + actualX + " , 实际y：" + actualY);

        // 需要先设置大小才绘制二维码，注意参数是round，因为要四舍五入
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
        params.width = (int) Math.round(actualSize);
        params.height = (int) Math.round(actualSize);
        params.leftMargin = (int) Math.round(actualX);
        params.topMargin = (int) Math.round(actualY);
        qrCodeImage.setLayoutParams(params);

        // 设置完布局参数后再生成二维码
        generateQrCode(shareUrl);
    }

    private void generateQrCode(String shareUrl) {
        // The same path is reused on every call. Deleting it first means a failed generation
        // cannot leave an older QR image to be decoded.
        qrCodeFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrCodeFile.exists()) {
            qrCodeFile.delete();
        }
        // The source image is 200x200 pixels and is shown in the view whose size placeQrCode has
        // just set.
        boolean succeeded = QrCodeUtils.createQrImage(shareUrl, 200, 200, null, qrCodeFile.getAbsolutePath());
        // If generation fails, qrBitmap stays null and the QR view stays empty.
        if (succeeded) {
            qrBitmap = BitmapFactory.decodeFile(qrCodeFile.getAbsolutePath());
            qrCodeImage.setImageBitmap(qrBitmap);

        }
    }

    /**
     * Loads the list of invite texts. The list size is shown in the count view every time, while
     * the loading dialog and the chooser appear only when popup is true.
     */
    private void fetchShareText(final boolean popup) {
        HttpUtils.post(InviteFriendSharePicActivity.this,
                "邀请好友文案",
                ApiUrls.inviteShareTextUrl,
                null, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (popup) {
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // Called whether or not popup is set, so the silent startup fetch also
                        // goes through dismissLoadingDialog.
                        dismissLoadingDialog();
                        String result = response.body();
                        LogUtils.debug("邀请好友文案返回结果：" + result);

                        ResultInfo resultInfo = HttpUtils.parseResult(InviteFriendSharePicActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            final List<InviteFriendTxt> inviteFriendTxtList = JsonUtils.fromJsonArray(resultInfo.getData(),
                                    InviteFriendTxt[].class);
                            // On an empty or null list, the count keeps its previous text and no
                            // chooser opens.
                            if (!ValidateUtils.isListEmpty(inviteFriendTxtList)) {
                                friendTxtNumView.setText(String.valueOf(inviteFriendTxtList.size()));

                                if (popup) {
                                    showTxtChooseDialog(inviteFriendTxtList);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Shows the texts in a bottom dialog. Tapping one closes the dialog, copies its content, shows
     * a toast and records a share visit under that text's id.
     */
    private void showTxtChooseDialog(final List<InviteFriendTxt> inviteFriendTxtList) {
        View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_invite_friend_txt_choose, null);
        LinearLayout closeLayout = (LinearLayout) dialogView.findViewById(R.id.lLayout_close);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerview_share_txt);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final Dialog dialog = DialogHelper.createBottomDialog(InviteFriendSharePicActivity.this, dialogView, 0, 0);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        InviteFriendTxtAdapter inviteFriendTxtAdapter = new InviteFriendTxtAdapter(this, inviteFriendTxtList);
        recyclerView.setAdapter(inviteFriendTxtAdapter);
        inviteFriendTxtAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();

                // The adapter was given this same list, so the clicked position indexes straight
                // into it.
                InviteFriendTxt txt = inviteFriendTxtList.get(position);
                NetworkUtils.copyText(InviteFriendSharePicActivity.this,
                        txt.getContent());
                ToastUtils.show(InviteFriendSharePicActivity.this,
                        "分享文案已复制，粘贴分享给好友吧");

                recordVisit(txt.getId(), 2);
            }
        });

        dialog.show();
    }

    /**
     * Captures the poster layout, with the placed QR code, to a JPEG at quality 90 in the download
     * directory, and notifies the media scanner. It then either shares the file or shows a saved
     * toast. If the capture returns null, nothing is written and no toast is shown.
     */
    private void captureShareImage(boolean toWeChat, int scene) {
        // A new bitmap is captured on every call and replaces the field, and onDestroy recycles
        // whichever bitmap is held last.
        screenshotBitmap = BitmapUtils.captureView(shareBgLayout);
        if (screenshotBitmap != null) {
            File shareFile = new File(FileUtils.getDownloadDir(),
                    BitmapUtils.createImageName());
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(shareFile));
                screenshotBitmap.compress(Bitmap.CompressFormat.JPEG,
                        90, bos);
                bos.flush();
                bos.close();

                // The scanner is notified before sharing or the toast, so the gallery can list the
                // file.
                BitmapUtils.notifyMediaScanner(this, shareFile);
                if (toWeChat) {
                    shareImageFile(shareFile, scene);
                } else {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "已保存到手机");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (toWeChat) {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "分享失败");
                } else {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "保存失败");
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

    /**
     * Shares only if the file exists and can be read, and otherwise returns without a message.
     */
    private void shareImageFile(final File file, int scene) {
        if (file.exists() && file.canRead()) {
            if (shareHelper == null) {
                shareHelper = new WeChatShare(this);
            }
            // The callback is set again on every share. Success, cancel and failure all delete the
            // file, so a shared poster is never kept on disk, unlike a saved one.
            shareHelper.setCallback(new WeChatShare.ShareCallback() {
                @Override
                public void onSuccess(int messageId) {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "分享成功");
                    deleteFile(file);
                }

                @Override
                public void onCancel(int messageId) {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "取消分享");
                    deleteFile(file);
                }

                @Override
                public void onFailure(int messageId) {
                    ToastUtils.show(InviteFriendSharePicActivity.this, "分享失败");
                    deleteFile(file);
                }
            });
            shareHelper.shareImage(file.getAbsolutePath(), scene);
        }
    }

    /**
     * This overload takes a File, unlike Context.deleteFile(String), and ignores null or missing
     * files.
     */
    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 点击事件收集
     *
     * @param id   事件ID
     * @param type 事件类型：1-保存到手机，2-分享
     */
    private void recordVisit(String id, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", String.valueOf(type));
        HttpUtils.post(InviteFriendSharePicActivity.this, "点击事件收集",
                ApiUrls.inviteShareVisitCountUrl,
                map, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.debug("点击事件收集返回结果：" + result);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrCodeFile != null && qrCodeFile.exists()) {
            qrCodeFile.delete();
        }

        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (shareHelper != null) {
            shareHelper.unregisterReceiver2();
        }
    }
}
