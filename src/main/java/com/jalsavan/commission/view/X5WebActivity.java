/*
 * Hosts a Tencent X5 WebView that shows a page named in the launching Intent and lets that page's
 * script call native code through a bridge object registered as AndroidFun. Before loading, a
 * stored token is checked with the server: a 1001 reply shows a dialog that closes the page, and
 * every other reply or error still loads it. Share requests go through a storage permission, Glide
 * image loading and WeChatShare. Web pages are sent with a thumbnail and plain pictures as saved
 * files. Activity posters are built in this screen's own layouts from a background, the avatar,
 * the nickname and a QR code, then captured to a JPEG and shared. The poster bitmap and file are
 * replaced on each poster share, and the QR and poster bitmaps and files are recycled or deleted
 * in onDestroy.
 */
package com.jalsavan.commission.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.BitmapUtils;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.MapUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.share.ShareDialog;
import com.jalsavan.commission.utils.share.WeChatShare;
import com.jalsavan.commission.view.acti.ActiRegisterPayActivity;
import com.jalsavan.commission.view.acti.ActiRewardListActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.home.invite.InviteFriendActivity;
import com.jalsavan.commission.view.login.LoginActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qr.zxing.QRCodeUtil;
import com.tencent.mm.X5WebUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class X5WebActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private LinearLayout closeLayout;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * initOther reads title and url from the extras. url also gives the reference host that
     * shouldOverrideUrlLoading compares links against, to decide which ones stay in this WebView.
     */
    private String title;
    private String url;
    /**
     * When true, closePage starts MainTabActivity or LoginActivity before finishing; otherwise it
     * only finishes.
     */
    private boolean fromLauncher;
    /**
     * Chooses how loadPage uses url: 1 (the default) calls loadUrl, 2 hands it to
     * X5WebUtil.loadWebData, and any other value loads nothing.
     */
    private int formType;

    // 分享到微信时用到以下
    private LinearLayout shareLayout;
    /**
     * A non-blank value makes the title-bar share button visible and supplies the thumbnail that
     * button shares with.
     */
    private String sharePicUrl;
    private WeChatShare shareHelper;

    // 分享活动到微信时用到以下
    private String shareId;
    /**
     * shareId is passed to AgentSession.countShareVisit when the title-bar share is tapped. The
     * views from here down form the activity poster: drawShareImage and layoutShareImage size and
     * place them, and saveShareImage captures shareBgLayout as the image to share.
     */
    private ImageView qrCodeImage;
    private ImageView shareBgImage;
    private ImageView wxHeadImage;
    private TextView wxNameText;
    private RelativeLayout shareBgLayout;
    private RelativeLayout qrCodeLayout;

    /**
     * These hold the last QR code and poster, so the next poster share and onDestroy can recycle
     * the bitmaps or delete the files.
     */
    private Bitmap qrBitmap;
    private Bitmap shareBitmap;
    private File qrFile;
    private File shareFile;

    @Override
    protected void preInit() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x5_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        titleView = findViewById(R.id.txt_title);
        backLayout = findViewById(R.id.lLayout_back);
        closeLayout = findViewById(R.id.lLayout_close);
        shareLayout = findViewById(R.id.lLayout_share);
        progressBar = findViewById(R.id.progressBar);

        qrCodeImage = findViewById(R.id.img_acti_qr_code);
        shareBgImage = findViewById(R.id.img_acti_share_bg);
        wxHeadImage = findViewById(R.id.img_acti_wx_head);
        wxNameText = findViewById(R.id.txt_acti_wx_name);
        shareBgLayout = findViewById(R.id.rLayout_acti_share_bg);
        qrCodeLayout = findViewById(R.id.rLayout_acti_qr_code);

        webView = findViewById(R.id.webView);
        // setupWebView's clients update progressBar, so it is looked up before the WebView is
        // configured.
        setupWebView();
    }

    @Override
    protected void initListener() {
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The extras are read without a null check, so the launching Intent must carry a Bundle.
        // Missing keys fall back to the title 详情, an empty url, formType 1 and empty share fields.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title", "详情");
        url = bundle.getString("url", "");
        fromLauncher = bundle.getBoolean("isFromLauncher", false);

        formType = bundle.getInt("webForm", 1);

        sharePicUrl = bundle.getString("informationSharePic", "");

        shareId = bundle.getString("informationShareId", "");

        LogUtils.debug("网页地址：" + url);

        titleView.setText(title);

        // Only a non-blank share picture enables the title-bar share button, whose click uses
        // sharePicUrl as the thumbnail.
        if (!ValidateUtils.isBlank(sharePicUrl)) {
            shareLayout.setVisibility(View.VISIBLE);
        }

        // Loading starts from here, either at once when there is no token or after the token check
        // replies.
        checkTokenAndLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                // Back first walks the WebView history and closes the page only when there is
                // none, the same as onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePage();
                }
                break;

            case R.id.lLayout_close:
                closePage();
                break;

            case R.id.lLayout_share:
                // Records the visit for shareId with type 2. It then shares url as a web page
                // (type 0) with sharePicUrl as the thumbnail and a fixed description.
                AgentSession.countShareVisit(this, shareId, 2);
                shareWebPageToWx(0, url, sharePicUrl, title, "示例平台以“去中间化赋能新金融”为核心，为您提供多个优质金融创业项目");
                break;
        }
    }

    private void setupWebView() {
        // X5WebUtil applies the WebView settings before the bridge and the clients are attached.
        X5WebUtil.setWebSettings(webView);

        // Page script reaches the @JavascriptInterface methods of JsInterface as
        // AndroidFun.methodName(...).
        webView.addJavascriptInterface(new JsInterface(), "AndroidFun");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                LogUtils.debug("onPageStarted");

                // Each new page resets the bar to 0 and shows it; onProgressChanged hides it again
                // at 100.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                LogUtils.debug("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug("shouldOverrideUrlLoading" + " url:" + url);
                // Only the opening page's own site stays here, where its script reaches the
                // AndroidFun bridge; links to other sites open outside, like other schemes.
                String host = Uri.parse(url).getHost();
                // Hosts are compared ignoring case, so a link to the same host written in other
                // letters stays here. A different host, a non-http scheme, or a URI whose host
                // parses to null goes to ACTION_VIEW instead.
                if ((url.startsWith("http:") || url.startsWith("https:")) && host != null
                        && host.equalsIgnoreCase(Uri.parse(X5WebActivity.this.url).getHost())) {
                    view.loadUrl(url);// 在本浏览器打开
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // When no app can handle the Intent, startActivity throws and the
                        // exception is only printed, so the tap has no visible effect.
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches return true, so the WebView never follows a link on its own; only
                // the explicit loadUrl above loads it.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, final int newProgress) {
                super.onProgressChanged(webView, newProgress);
                LogUtils.debug("onProgressChanged，newProgress:" + newProgress);

                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();

                // At 100 the bar is hidden after 200 ms, so a full bar shows briefly. A page that
                // never reports 100 keeps the bar visible.
                if (newProgress == 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });
    }

    // 没有token时直接加载网页，有token时先检查token是否过期，有效则加载网页
    private void checkTokenAndLoad() {
        // A missing or blank token skips the server check and loads the page at once.
        String token = (String) SpUtils.get(this, "token", "");

        if (ValidateUtils.isBlank(token)) {
            LogUtils.debug("不存在token，直接加载网页");
            loadPage();
        } else {
            LogUtils.debug("存在token，需检查token是否过期");
            String cUrl = ApiUrls.checkTokenUrl;
            // The reply is read only for its code. 0 and any unlisted code load the page. 1001
            // shows a non-cancelable dialog whose button closes the page without loading it. A
            // body that isn't JSON, or a network error, still loads the page.
            HttpUtils.post(this, "检查token是否过期", cUrl, null,
                    new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> httpResponse) {
                            String result = httpResponse.body();
                            LogUtils.info("检查token是否过期返回结果：" + result);
                            try {
                                // optInt returns 0 when code is absent, so a JSON reply without a
                                // code loads the page like a success.
                                int code = new JSONObject(result).optInt("code");
                                switch (code) {
                                    case 0: {
                                        loadPage();
                                        break;
                                    }

                                    case 1001: {
                                        new AlertDialogBuilder(X5WebActivity.this)
                                                .setMessage("登录信息已过期", true)
                                                .setPositiveButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        closePage();
                                                    }
                                                })
                                                .setCancelable(false)
                                                .show();
                                        break;
                                    }

                                    default:
                                        loadPage();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadPage();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            loadPage();
                        }
                    });
        }
    }

    private void loadPage() {
        // formType comes from the webForm extra. A value other than 1 or 2 leaves the WebView
        // empty.
        if (formType == 1) {
            webView.loadUrl(url);
        } else if (formType == 2) {
            X5WebUtil.loadWebData(webView, url);
        }
    }

    // -----------------------分享活动图片至微信好友或者朋友圈------------------------

    private void shareActivityPic(final int shareType, final String picUrl) {
        // The callback acts only when requestCode matches this value. sharePicture uses the same
        // 202, but each request gets its own listener.
        final int pmsCode = 202;
        AndPermission.with(this)
                .requestCode(pmsCode)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        switch (requestCode) {
                            case pmsCode: {
                                // With storage granted, the poster flow starts: fetch the QR base
                                // url, load the picture, lay out, capture, share.
                                generateActivityQrCode(shareType, picUrl);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case pmsCode: {
                                DialogHelper.showCameraPermissionFailed(X5WebActivity.this, "存储");
                                break;
                            }
                        }
                    }
                })
                .start();
    }

    private void generateActivityQrCode(final int shareType, final String picUrl) {
        // The capacity of 16 only presizes the map; a single key is sent.
        Map<String, String> params = new HashMap<>(16);
        // This config key asks h5ConfigUrl for the base url that the QR code will encode.
        params.put("key", "polystone.share.url");

        String url = ApiUrls.h5ConfigUrl;
        HttpUtils.post(this, "活动二维码地址", url, params,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.info("活动二维码地址返回结果：" + result);

                        ResultInfo resultInfo = HttpUtils.parseResult(X5WebActivity.this, result, false);
                        // A non-OK result, blank data or a failed Glide load stops the flow after
                        // the loading dialog closes, with no message.
                        if (resultInfo.isOK()) {
                            String qrUrl = resultInfo.getData();
                            if (!ValidateUtils.isBlank(qrUrl)) {
                                // The agent phone and &model=3 are appended as they are, so the
                                // returned base must already end where the phone value belongs.
                                // For example, base B with phone P becomes BP&model=3.
                                qrUrl = qrUrl + AgentSession.getAgentPhone(X5WebActivity.this) + "&model=3";

                                LogUtils.debug("二维码分享的完整地址：" + qrUrl);


                                final String finalQrUrl = qrUrl;
                                // drawShareImage runs only if Glide delivers the bitmap; a failed
                                // load shares nothing.
                                Glide.with(X5WebActivity.this)
                                        .load(picUrl)
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                                drawShareImage(resource, finalQrUrl, shareType);
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                    }
                });
    }

    private void drawShareImage(Bitmap resource, String qrUrl, int shareType) {
        int bitmapWidth = resource.getWidth();
        int bitmapHeight = resource.getHeight();
        float imageRatio = (float) (bitmapWidth * 1.0 / bitmapHeight);

        LogUtils.debug("图片宽高：" + bitmapWidth + "x" + bitmapHeight + " px");


        // getWidth and getHeight return the laid-out size in pixels. If the layout has not been
        // measured yet, both are 0 and every scaled size below becomes 0.
        int bgDpHeight = shareBgLayout.getHeight();
        int bgDpWidth = shareBgLayout.getWidth();
        LogUtils.debug("图片背景高度：" + bgDpHeight + " dp");
        LogUtils.debug("图片背景宽度：" + bgDpWidth + " dp");

        // The background is set now, so it is already in the layout when saveShareImage captures
        // it.
        shareBgImage.setImageBitmap(resource);

        // 绘制营销图中的微信头像、姓名，二维码
        String branchPhoto;
        String name;
        // With a bound account, the avatar is loaded first and layout continues in its callback.
        // Without one, the name is empty and layout runs at once with no avatar.
        UserWeixin wx = AgentSession.getWeixin(this);
        if (wx != null) {
            branchPhoto = wx.getPhoto();
            name = wx.getNickName();

            // The values are copied into finals for the anonymous target, fixed now, before the
            // avatar request returns.
            final String finalName = name;
            final int fBitmapWidth = bitmapWidth;
            final int fBitmapHeight = bitmapHeight;
            final int fBgDpHeight = bgDpHeight;
            final int fBgDpWidth = bgDpWidth;
            final String finalQrUrl = qrUrl;
            final int finalShareType = shareType;

            Glide.with(this)
                    .load(branchPhoto)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            layoutShareImage(fBitmapWidth, fBitmapHeight, fBgDpWidth, fBgDpHeight,
                                    finalQrUrl, finalShareType, finalName, resource);
                        }
                    });
        } else {
            name = "";
            layoutShareImage(bitmapWidth, bitmapHeight, bgDpWidth, bgDpHeight,
                    qrUrl, shareType, name, null);
        }
    }

    private void layoutShareImage(int bitmapWidth, int bitmapHeight, int bgDpWidth, int bgDpHeight,
                                  String qrUrl, int shareType, String name, Bitmap headResource) {
        // 微信头像
        double hDpImageWidth = 136.0;
        // Positions are pixel coordinates on the source picture, scaled by bgDpWidth/bitmapWidth.
        // Example: bitmapWidth 750 and bgDpWidth 375 give a ratio of 0.5, so the avatar is 136*0.5
        // = 68 px square at left 307*0.5 = 153.5, which rounds to 154.
        double hDpNewWidth = hDpImageWidth / bitmapWidth * bgDpWidth;
        RelativeLayout.LayoutParams hLayoutParams = (RelativeLayout.LayoutParams) wxHeadImage.getLayoutParams();
        hLayoutParams.width = (int) Math.round(hDpNewWidth);
        hLayoutParams.height = (int) Math.round(hDpNewWidth);
        double hDpImageLeft = 307.0;
        hLayoutParams.leftMargin = (int) Math.round((hDpImageLeft / bitmapWidth) * bgDpWidth);
        double hDpImageTop = 212.0;
        // Vertical values scale by the height ratio instead. With bitmapHeight 1334 and bgDpHeight
        // 667, the top is 212*0.5 = 106.
        hLayoutParams.topMargin = (int) Math.round((hDpImageTop / bitmapHeight) * bgDpHeight);
        wxHeadImage.setLayoutParams(hLayoutParams);

        // With no avatar bitmap, the view keeps whatever image it already showed.
        if (headResource != null) {
            wxHeadImage.setImageBitmap(headResource);
        }

        // 微信姓名
        RelativeLayout.LayoutParams nLayoutParams;
        double nPosY = 364.0;
        // Only the name's top margin is scaled, using the height ratio; its horizontal placement
        // stays as laid out. setTextSize(11) uses sp units.
        double nTop = (nPosY / bitmapHeight) * bgDpHeight;
        nLayoutParams = (RelativeLayout.LayoutParams) wxNameText.getLayoutParams();
        nLayoutParams.topMargin = (int) Math.round(nTop);
        wxNameText.setLayoutParams(nLayoutParams);
        wxNameText.setTextSize(11);
        wxNameText.setTextColor(Color.parseColor("#2b1e5f"));
        wxNameText.setText(name);

        // 二维码
        double qUnitWidth = 204.0;
        // The QR box is 204 source pixels square at (273, 1032). With the 0.5 ratios above, that
        // is 102 px at left 136.5, which rounds to 137, and top 516.
        double qNewWidth = (qUnitWidth / bitmapWidth) * bgDpWidth;
        RelativeLayout.LayoutParams qLayoutParams = (RelativeLayout.LayoutParams) qrCodeLayout.getLayoutParams();
        qLayoutParams.width = (int) Math.round(qNewWidth);
        qLayoutParams.height = (int) Math.round(qNewWidth);

        double qLeft = 273.0;
        qLayoutParams.leftMargin = (int) Math.round((qLeft / bitmapWidth) * bgDpWidth);
        double qTop = 1032.0;
        qLayoutParams.topMargin = (int) Math.round((qTop / bitmapHeight) * bgDpHeight);
        qrCodeLayout.setLayoutParams(qLayoutParams);

        // With placement done, the QR code is drawn and the poster is captured and shared.
        buildShareImage(qrUrl, shareType);
    }

    private void buildShareImage(String qrUrl, int shareType) {
        // The helper is created on first use and shared with doShare; onDestroy unregisters it.
        if (shareHelper == null) {
            shareHelper = new WeChatShare(this);
        }

        // The QR code is made first, so its bitmap is already in qrCodeImage when saveShareImage
        // captures the layout.
        createQrCode(qrUrl);

        // 先清理上次分享到微信的文件资源
        if (shareFile != null && shareFile.exists()) {
            // Each capture writes under a new file name from createImageName, so the previous
            // poster file is deleted here.
            shareFile.delete();
        }

        saveShareImage(shareType);
    }

    private void createQrCode(String qrUrl) {
        // The file name is fixed in the download dir. Any older QR file is deleted first, so the
        // result below reflects this write alone.
        qrFile = new File(FileUtils.getDownloadDir(), "commission_qr.jpg");
        if (qrFile.exists()) {
            qrFile.delete();
        }

        Bitmap centerLogoBitmap = null;
        String path = qrFile.getAbsolutePath();
        // The code is 200x200 with no centre logo. If creation fails, qrBitmap and qrCodeImage
        // keep their previous values.
        boolean result = QRCodeUtil.createQRImage(qrUrl, 200, 200, centerLogoBitmap, path);
        if (result) {
            qrBitmap = BitmapFactory.decodeFile(qrFile.getAbsolutePath());
            qrCodeImage.setImageBitmap(qrBitmap);
        }
    }

    private void saveShareImage(int shareType) {
        // The previous poster bitmap is recycled before a new capture replaces it.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }

        // Capturing the whole layout puts the background, avatar, name and QR code into one
        // bitmap. A null capture skips the share.
        shareBitmap = BitmapUtils.captureView(shareBgLayout);
        if (shareBitmap != null) {
            // 生成(营销)图片文件用于分享
            shareFile = new File(FileUtils.getDownloadDir(), BitmapUtils.createImageName());
            // The poster is written as a JPEG at quality 90. A write failure is printed and
            // nothing is shared.
            try {
                BufferedOutputStream bos;
                bos = new BufferedOutputStream(new FileOutputStream(shareFile));
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                bos.flush();
                bos.close();

                // The media scanner is told about the file so it appears in the gallery before it
                // is shared.
                BitmapUtils.notifyMediaScanner(this, shareFile);

                // 分享到微信
                if (shareType == 0) {
                    // No ShareDialog opens here: type 0 (from activity_share_friend) maps to
                    // target 0, and any other type, including 1 from
                    // activity_share_wechattimeLine, maps to target 1.
                    shareHelper.shareImage(shareFile.getAbsolutePath(), 0);
                } else {
                    shareHelper.shareImage(shareFile.getAbsolutePath(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // -----------------------分享活动图片至微信好友或者朋友圈完结------------------------

    // -----------------------分享网页或图片至微信好友或者朋友圈------------------------
    private void shareWebPageToWx(final int shareType, final String url, String picUrl,
                                  final String title, final String desc) {
        // Type 0 shares url as a web page with the loaded picture as its thumbnail. Type 1 saves
        // the picture to a file and shares that file. Other types, or a failed Glide load, share
        // nothing.
        Glide.with(this)
                .load(picUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (shareType == 0) {
                            doShare(0, url, resource, title, desc, null);
                        } else if (shareType == 1) {
                            File f = BitmapUtils.saveToFile(resource);
                            // The saved file must exist, be readable and be non-empty before it is
                            // scanned and shared.
                            if (f.exists() && f.canRead() && f.length() > 0) {
                                BitmapUtils.notifyMediaScanner(X5WebActivity.this, f);
                                doShare(1, null, null, null, null, f);
                            }
                        }
                    }
                });
    }

    private void sharePicture(final String picUrl) {
        final int pmsCode = 202;
        AndPermission.with(this)
                .requestCode(pmsCode)
                .permission(Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        switch (requestCode) {
                            case pmsCode: {
                                // Picture shares reuse the web-page path with type 1 and a null
                                // url, title and description.
                                shareWebPageToWx(1, null, picUrl, null, null);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case pmsCode: {
                                DialogHelper.showCameraPermissionFailed(X5WebActivity.this, "存储");
                                break;
                            }
                        }
                    }
                })
                .start();
    }

    private void doShare(final int shareType, final String url, final Bitmap bitmap,
                         final String title, final String desc, final File file) {
        if (shareHelper == null) {
            shareHelper = new WeChatShare(this);
        }

        // The callback is replaced on every call, so the latest share receives the result. Every
        // outcome shows a toast and then calls cleanShareResources with this share's bitmap and
        // file.
        shareHelper.setCallback(new WeChatShare.ShareCallback() {
            @Override
            public void onSuccess(int target) {
                ToastUtils.show(X5WebActivity.this, "分享成功");
                cleanShareResources(shareType, bitmap, file);
            }

            @Override
            public void onCancel(int result) {
                ToastUtils.show(X5WebActivity.this, "取消分享");
                cleanShareResources(shareType, bitmap, file);
            }

            @Override
            public void onFailure(int result) {
                ToastUtils.show(X5WebActivity.this, "分享失败");
                cleanShareResources(shareType, bitmap, file);
            }
        });

        // The user picks the target in ShareDialog, and that int is passed unchanged to
        // WeChatShare.
        ShareDialog.show(this, new ShareDialog.ShareTargetListener() {
            @Override
            public void onTargetSelected(int target) {
                if (shareType == 0) {
                    shareHelper.shareWebpage(url, title, desc, bitmap, target);
                } else if (shareType == 1) {
                    shareHelper.shareImage(file.getAbsolutePath(), target);
                }
            }
        });
    }

    private void cleanShareResources(int shareType, Bitmap bitmap, File file) {
        // For type 0 this only logs when a thumbnail is present. For type 1 it deletes the saved
        // image file if it still exists.
        if (shareType == 0) {
            // 清除分享网页时的缩略图资源
            if (bitmap != null) {
                LogUtils.debug("清除资源：分享网页时的缩略图资源");
            }
        } else if (shareType == 1) {
            // 清除分享图片时的文件资源
            if (file != null && file.exists()) {
                LogUtils.debug("清除资源：分享图片时的文件资源");
                file.delete();
            }
        }
    }
    // -----------------------分享网页或图片至微信好友或者朋友圈完结------------------------

    // 获取终端申请费用，大于0时跳转至支付页面
    private void openTerminalApply() {
        // Fetches the fee configured under this key. The returned data must parse as a double.
        Map<String, String> params = new HashMap<>(16);
        params.put("key", "zhongduan_applyMoney");
        String url = ApiUrls.h5ConfigUrl;
        HttpUtils.post(this, "终端申请费用", url, params,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();

                        String result = response.body();
                        LogUtils.info("终端申请费用返回结果：" + result);

                        ResultInfo resultInfo = HttpUtils.parseResult(X5WebActivity.this, result, false);
                        if (resultInfo.isOK()) {
                            try {
                                // Null or non-numeric data throws into the catch, which shows a
                                // failure toast.
                                double money = Double.parseDouble(resultInfo.getData());

                                // A fee of 0 or less does nothing. A positive fee opens the
                                // payment screen with agentType 1, the agent phone and the amount.
                                if (money > 0) {
                                    Intent intent = new Intent(X5WebActivity.this, ActiRegisterPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("agentType", 1);
                                    bundle.putString("phone", AgentSession.getAgentPhone(X5WebActivity.this));
                                    bundle.putDouble("money", money);
                                    intent.putExtras(bundle);
                                    // Request code 301 is matched in onActivityResult, where
                                    // RESULT_OK finishes this page.
                                    startActivityForResult(intent, 301);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show(X5WebActivity.this, "获取申请费用失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301: {
                // Any other result code, or a request code other than 301, leaves the page open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            }
        }
    }

    private void closePage() {
        // Called from the back and close buttons, the back key and the expired-login dialog.
        if (fromLauncher) {
            if (AgentSession.hasAgentOrWeixin(this)) {
                startActivity(new Intent(this, MainTabActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        // The app's cache directory is cleared recursively before finishing, on every close path.
        FileUtils.deleteRecursively(getCacheDir().getAbsoluteFile());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeAllViews and destroy release the X5 WebView once the activity itself is being torn
        // down.
        webView.removeAllViews();
        webView.destroy();

        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }

        if (qrFile != null && qrFile.exists()) {
            qrFile.delete();
        }
        if (shareFile != null && shareFile.exists()) {
            shareFile.delete();
        }

        // shareHelper is created only by a share, so it is unregistered only if one happened.
        if (shareHelper != null) {
            shareHelper.unregisterReceiver2();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the default handling: it either steps back in the history or
        // closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The WebView calls these bridge methods off the UI thread, so each one that starts activities
     * or touches views posts to runOnUiThread. openMap calls MapUtils directly.
     */
    private class JsInterface {
        @JavascriptInterface
        public void openAudio(final String url) {
            LogUtils.debug("打开音频：" + url);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, "audio/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openVideo(final String url) {
            LogUtils.debug("打开视频：" + url);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openMap(String address, String longitude, String latitude) {
            LogUtils.debug("打开地图");
            LogUtils.debug("目的地：" + address);
            LogUtils.debug("经度lon：" + longitude);
            LogUtils.debug("纬度lat：" + latitude);

            // The three strings are passed on unparsed; MapUtils decides how to read them.
            MapUtils.openMap(X5WebActivity.this, address, longitude, latitude);
        }

        @JavascriptInterface
        public void shareWebToWx(final String url, final String pic, final String title, final String content) {
            LogUtils.debug("分享网页至微信");
            LogUtils.debug("url：" + url);
            LogUtils.debug("pic：" + pic);
            LogUtils.debug("title：" + title);
            LogUtils.debug("content：" + content);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both the login check and the account-bind check must pass before the web
                    // page is shared with type 0.
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        if (AgentSession.requireWeixinBind(X5WebActivity.this)) {
                            shareWebPageToWx(0, url, pic, title, content);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void sharePicToWx(final String pic) {
            LogUtils.debug("分享图片至微信");
            LogUtils.debug("pic：" + pic);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        if (AgentSession.requireWeixinBind(X5WebActivity.this)) {
                            // sharePicture asks for storage permission before the picture is saved
                            // and shared.
                            sharePicture(pic);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_openReward() {
            LogUtils.debug("打开活动奖励列表页面");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a logged-in agent reaches the reward list.
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        startActivity(new Intent(X5WebActivity.this, ActiRewardListActivity.class));
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_wechatfriend() {
        }

        @JavascriptInterface
        public void activity_wechattimeLine() {
        }

        @JavascriptInterface
        public void activity_sun_friend() {
        }

        @JavascriptInterface
        public void activity_sun_timeLine(String url) {
        }

        @JavascriptInterface
        public void activity_immediateapply() {
            // This runs openTerminalApply with no login check, unlike the share and invite
            // entries.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 跳转至立即申请中，选择支付方式页面
                    openTerminalApply();
                }
            });
        }

        @JavascriptInterface
        public void activity_invitefriend() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 跳转至邀请好友页面
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        if (AgentSession.requireWeixinBind(X5WebActivity.this)) {
                            Intent intent = new Intent(X5WebActivity.this, InviteFriendActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_share_friend(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("活动分享图片给微信好友：" + url);
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        if (AgentSession.requireWeixinBind(X5WebActivity.this)) {
                            // Type 0 here becomes target 0 in saveShareImage; the timeline variant
                            // below passes 1.
                            shareActivityPic(0, url);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void activity_share_wechattimeLine(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("活动分享图片至微信朋友圈：" + url);
                    if (AgentSession.requireLogin(X5WebActivity.this)) {
                        if (AgentSession.requireWeixinBind(X5WebActivity.this)) {
                            shareActivityPic(1, url);
                        }
                    }
                }
            });
        }
    }
}
