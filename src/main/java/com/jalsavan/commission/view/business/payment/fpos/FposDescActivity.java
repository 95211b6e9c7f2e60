/*
 * Shows the purchase detail page and the purchase dialog. When listeners are set up, it loads the
 * purchase config from the h5 config endpoint under the key "spos.detail.config" and parses it
 * into an FposBuyInfo. A successful load hides the loading view, reveals the "我的订单" link and loads
 * the detail image at full screen width. The buy button opens a bottom dialog that is built once
 * and reused; its minus and plus buttons keep buyNum between 1 and applyLimit. Its apply button
 * launches FposBuyActivity with the config and quantity.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposBuyInfo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 闪POS配置
 */
public class FposDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 标题栏
    private TextView rightText;
    private TextView buyText;
    private ImageView topImage;
    private LinearLayout loadingLayout;

    // 对话框控件
    private ImageView dialogPicImage;
    private TextView dialogPriceText;
    private TextView numText;
    private TextView limitText;
    private TextView dialogNameText;
    private TextView dialogDescText;


    // 配置信息
    private FposBuyInfo buyInfo;
    // 购买对话框
    private Dialog buyDialog;
    // 购买数量
    private int buyNum = 1;
    // 限购数量
    private int applyLimit = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_desc;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("闪POS", true);

        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("我的订单");
        rightText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        // Hidden until the config loads, so the orders screen is always given a non-null buyInfo.
        rightText.setVisibility(View.GONE);
        buyText = (TextView) findViewById(R.id.txt_buy);
        topImage = (ImageView) findViewById(R.id.img_top);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
    }

    @Override
    protected void initData() {
        buyText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // 加载购买配置
        loadDetailConfig();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_buy:
                // 购买
                if (buyDialog != null) {
                    buyDialog.show();
                } else if (buyInfo != null) {
                    showBuyDialog(buyInfo);
                }
                break;
            // The dialog's controls share this listener. Their clicks can only come after
            // showBuyDialog has created buyDialog.
            case R.id.img_close:
                buyDialog.dismiss();
                break;
            case R.id.txt_minus:
                if (buyNum > 1) {
                    buyNum--;
                    numText.setText(String.valueOf(buyNum));
                }
                break;
            case R.id.txt_plus:
                // For example, with applyLimit 3 and buyNum 3, plus leaves the count at 3 and
                // shows "限购3台".
                if (buyNum < applyLimit) {
                    buyNum++;
                    numText.setText(String.valueOf(buyNum));
                } else {
                    ToastUtils.show(FposDescActivity.this, "限购" + applyLimit + "台");
                }
                break;
            case R.id.txt_fpos_apply:
                // The dialog is dismissed before the next screen opens, so it is closed if the
                // user comes back.
                buyDialog.dismiss();
                // 申领
                gotoApply();
                break;
            case R.id.txt_right:
                // 我的订单
                Intent listIntent = new Intent(FposDescActivity.this, FposOrderListActivity.class);
                listIntent.putExtra("fposBuyInfo", buyInfo);
                startActivity(listIntent);
                break;
        }
    }

    /*
        加载配置说明
     */
    private void loadDescImage() {

        Map<String, String> params = new HashMap<>();
        params.put("key", "com.spos.desc.bg");

        HttpUtils.get(FposDescActivity.this, "闪pos说明图片", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("闪pos说明图片返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposDescActivity.this, result, false);
                if (resultInfo.isOK()) {
                    final String imgUrl = resultInfo.getData();
                    if (!ValidateUtils.isBlank(imgUrl)) {
                        // The image is loaded as a Bitmap into a SimpleTarget so the bitmap can be
                        // set by hand and the view widened afterwards.
                        com.bumptech.glide.Glide.with(FposDescActivity.this).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                topImage.setImageBitmap(resource);
                                fitViewWidth(topImage);
                            }
                        });
                    }
                }
            }
        });
    }

    // 控件宽度铺满屏幕
    private void fitViewWidth(View view) {
        // Only the width is changed, to the display width in pixels. The height keeps whatever the
        // layout set, and the view must already have layout params.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = NetworkUtils.getDisplayMetrics(FposDescActivity.this).widthPixels;
        view.setLayoutParams(lp);
    }

    /*
        加载购买配置
     */
    private void loadDetailConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "spos.detail.config");

        HttpUtils.get(FposDescActivity.this, "闪pos购买配置", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("闪pos购买配置返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposDescActivity.this, result, false);
                if (resultInfo.isOK()) {
                    buyInfo = JsonUtils.fromJson2(resultInfo.getData(), FposBuyInfo.class);
                    if (buyInfo != null) {
                        loadingLayout.setVisibility(View.GONE);
                        rightText.setVisibility(View.VISIBLE);
                        // Like loadDescImage, this loads into a SimpleTarget and stretches the top
                        // image to screen width.
                        com.bumptech.glide.Glide.with(FposDescActivity.this).load(buyInfo.getDetailImgUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                topImage.setImageBitmap(resource);
                                fitViewWidth(topImage);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The first call inflates the dialog view, binds its controls, attaches this activity as their
     * click listener and creates the bottom dialog. Every call then refills the name, content,
     * image, price and limit from the given config before showing it.
     */
    private void showBuyDialog(FposBuyInfo buyInfo) {
        if (buyDialog == null) {
            View dialogView = LayoutInflater.from(FposDescActivity.this).inflate(R.layout.view_dialog_fpos_buy, null);
            ImageView closeView = (ImageView) dialogView.findViewById(R.id.img_close);
            TextView minusView = (TextView) dialogView.findViewById(R.id.txt_minus);
            TextView plusView = (TextView) dialogView.findViewById(R.id.txt_plus);
            TextView applyView = (TextView) dialogView.findViewById(R.id.txt_fpos_apply);

            dialogPicImage = (ImageView) dialogView.findViewById(R.id.img_fpos_pic);
            dialogPriceText = (TextView) dialogView.findViewById(R.id.txt_price);
            numText = (TextView) dialogView.findViewById(R.id.txt_num);
            limitText = (TextView) dialogView.findViewById(R.id.txt_limit);
            dialogNameText = (TextView) dialogView.findViewById(R.id.txt_fpos_name);
            dialogDescText = (TextView) dialogView.findViewById(R.id.txt_fpos_desc);

            closeView.setOnClickListener(FposDescActivity.this);
            minusView.setOnClickListener(FposDescActivity.this);
            plusView.setOnClickListener(FposDescActivity.this);
            applyView.setOnClickListener(FposDescActivity.this);

            buyDialog = DialogHelper.createBottomDialog(FposDescActivity.this, dialogView, 0, 0);
        }

        dialogNameText.setText(buyInfo.getTitle());
        dialogDescText.setText(buyInfo.getContent());
        com.bumptech.glide.Glide.with(this)
                .load(buyInfo.getsImgUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderedRoundedCornersTransform(this, 5, 1, Color.parseColor("#cccccc"))})
                .into(dialogPicImage);
        // Shows the unit price only; the total for the chosen quantity is computed on the next
        // screen.
        dialogPriceText.setText("¥" + NumberUtils.format(buyInfo.getPrice(), 2));

        // Taken from the config here, so the plus button's bound follows the loaded config.
        applyLimit = buyInfo.getApplyLimitNum();
        limitText.setText(applyLimit + "台");

        buyDialog.show();
    }

    /*
        跳转申领页面
     */
    private void gotoApply() {
        // The extras "fposBuyInfo" and "fposBuyNum" are the keys FposBuyActivity.initOther reads.
        // This request code 301 is separate from the 301 that FposBuyActivity uses for its own
        // region picker.
        Intent applyIntent = new Intent(FposDescActivity.this, FposBuyActivity.class);
        applyIntent.putExtra("fposBuyInfo", buyInfo);
        applyIntent.putExtra("fposBuyNum", buyNum);
        startActivityForResult(applyIntent, 301);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a default case exists, so any result returned by FposBuyActivity causes no action
        // here.
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the page start and end are paired.
        MobclickAgent.onPageStart("闪POS申领");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("闪POS申领");
        MobclickAgent.onPause(this);
    }

}
