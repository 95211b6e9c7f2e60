/*
 * Shows the terminal application screen, where the user picks a quantity and moves on to order
 * confirmation. On start it fetches the purchase configuration and the activated/unactivated
 * counts. The configuration response fills terBuyInfo, and both the apply button and the
 * order-list link depend on it. The quantity dialog is built once, on the first apply tap, and its
 * views become fields that onClick later reads. The confirm button passes terBuyInfo and buyCount
 * to TerminalApplyBuyActivity with request code 0x12d (301), and an OK result from that page
 * closes this screen too.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerBuyInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single click listener serves both the activity's own views and the dialog's views, and onClick
 * tells them apart by view id.
 */
public class TerminalApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView myOrderText;
    private TextView activatedCountText;
    private TextView unactivatedCountText;
    private TextView statusDescText;
    private TextView applyBtn;
    private LinearLayout loadingLayout;

    /**
     * The dialog and its view fields stay null until showBuyDialog first runs. The dialog-only
     * click cases (confirm, minus, plus, close) can only fire after that, because those views
     * exist only inside the dialog.
     */
    private Dialog buyDialog;
    private ImageView fposImage;
    private TextView priceText, quantityText;
    private TextView limitText;
    private TextView fposNameText;
    private TextView fposDescText;

    /**
     * Stays null until loadBuyConfig gets a response that parses into a TerBuyInfo. While it is
     * null and no dialog exists, tapping apply does nothing.
     */
    private TerBuyInfo terBuyInfo;
    /**
     * The quantity survives closing and reopening the dialog, because the same dialog instance is
     * reused. applyLimit is 1 until showBuyDialog reads the real limit from the configuration.
     */
    private int buyCount = 1;
    private int applyLimit = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_apply;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("终端申领", true);
        myOrderText = findViewById(R.id.txt_right);
        myOrderText.setText("我的订单");
        myOrderText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));
        // Hidden until the purchase configuration loads, so the order list never opens without a
        // terBuyInfo to pass along.
        myOrderText.setVisibility(View.GONE);

        activatedCountText = findViewById(R.id.txt_has_act);
        unactivatedCountText = findViewById(R.id.txt_not_act);
        statusDescText = findViewById(R.id.txt_status_desc);
        applyBtn = findViewById(R.id.txt_apply);
        loadingLayout = findViewById(R.id.lLayout_loading);
    }

    @Override
    protected void initData() {
        applyBtn.setOnClickListener(this);
        myOrderText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // Both requests start here and update different views, so the order in which they complete
        // does not matter.
        loadBuyConfig();
        loadActivationCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                // 我的订单
                Intent orderListIntent = new Intent(this, TerminalApplyOrderListActivity.class);
                orderListIntent.putExtra("terBuyInfo", terBuyInfo);
                startActivity(orderListIntent);
                break;
            case R.id.txt_apply:
                // 申领
                if (buyDialog != null) {
                    buyDialog.show();
                } else if (terBuyInfo != null) {
                    showBuyDialog(terBuyInfo);
                }
                break;
            case R.id.txt_fpos_apply:
                // 确认申领
                buyDialog.dismiss();
                goToBuyPage();
                break;
            case R.id.txt_minus:
                // 减少申领数量
                if (buyCount > 1) {
                    buyCount--;
                    quantityText.setText(String.valueOf(buyCount));
                }
                break;
            case R.id.txt_plus:
                // 增加申领数量
                if (buyCount < applyLimit) {
                    buyCount++;
                    quantityText.setText(String.valueOf(buyCount));
                } else {
                    ToastUtils.show(this, "限购" + applyLimit + "台");
                }
                break;
            case R.id.img_close:
                // 关闭
                buyDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 301 is the decimal value of the 0x12d request code used in goToBuyPage. An OK result
            // from the buy page closes this screen as well; any other result leaves it open.
            case 301:
                // 申领下单页返回
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the activated and unactivated terminal counts. Failures and responses that are not OK
     * leave the existing texts unchanged, since this request has no error callback.
     */
    private void loadActivationCount() {
        HttpUtils.get(this, "终端激活数量", ApiUrls.promoteActivityNumUrl,
                null, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtils.info("终端激活数量返回结果：" + body);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyActivity.this, body, false);
                        if (resultInfo.isOK()) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(resultInfo.getData());
                                // A missing key reads as -1. A response that lacks any of the
                                // three counts, or has a negative one, therefore leaves both texts
                                // untouched, even though hasApply itself is never displayed. A
                                // parse exception is printed and ignored.
                                int activeCount = object.optInt("activiteCount", -1);
                                int unActiveCount = object.optInt("unActiviteCount", -1);
                                int hasApply = object.optInt("hasApply", -1);
                                if (activeCount >= 0 && unActiveCount >= 0 && hasApply >= 0) {
                                    activatedCountText.setText("已激活" + activeCount + "台闪电宝");
                                    unactivatedCountText.setText("未激活" + unActiveCount + "台闪电宝");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    private void setApplyButtonState(boolean enable) {
        if (enable) {
            applyBtn.setTextColor(Color.parseColor("#df1f2b"));
            applyBtn.setEnabled(true);
            applyBtn.setBackgroundResource(R.drawable.shape_rect_terminal_apply_btn);
        } else {
            applyBtn.setTextColor(Color.parseColor("#df1f2b"));
            applyBtn.setEnabled(true);
            applyBtn.setBackgroundResource(R.drawable.shape_rect_terminal_apply_btn);
        }
    }

    /**
     * 闪电宝申领配置加载
     */
    private void loadBuyConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "sdb.apply.detail");
        HttpUtils.get(this, "闪电宝购买配置", ApiUrls.h5ConfigUrl,
                params, new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogUtils.info("闪电宝购买配置返回结果：" + body);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyActivity.this, body, false);
                        if (resultInfo.isOK()) {
                            terBuyInfo = JsonUtils.fromJson2(resultInfo.getData(), TerBuyInfo.class);
                            if (terBuyInfo != null) {
                                loadingLayout.setVisibility(View.GONE);
                                myOrderText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Builds and wires the dialog only on the first call. The local applyBtn here is the dialog's
     * confirm button, not the activity's field. Every call then refreshes the title, description,
     * image, price and limit from info, so the reused dialog always reflects the latest
     * configuration.
     */
    private void showBuyDialog(TerBuyInfo info) {
        if (buyDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_fpos_buy, null);
            ImageView closeBtn = view.findViewById(R.id.img_close);
            TextView minusBtn = view.findViewById(R.id.txt_minus);
            TextView plusBtn = view.findViewById(R.id.txt_plus);
            TextView applyBtn = view.findViewById(R.id.txt_fpos_apply);
            fposImage = view.findViewById(R.id.img_fpos_pic);
            priceText = view.findViewById(R.id.txt_price);
            quantityText = view.findViewById(R.id.txt_num);
            limitText = view.findViewById(R.id.txt_limit);
            fposNameText = view.findViewById(R.id.txt_fpos_name);
            fposDescText = view.findViewById(R.id.txt_fpos_desc);
            closeBtn.setOnClickListener(this);
            minusBtn.setOnClickListener(this);
            plusBtn.setOnClickListener(this);
            applyBtn.setOnClickListener(this);
            buyDialog = DialogHelper.createDialog(this, view, 0, 0);
        }

        fposNameText.setText(info.getTitle());
        fposDescText.setText(info.getContent());
        Glide.with(this).load(info.getsImgUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderedRoundedCornersTransform(this, 5, 1, Color.parseColor("#cccccc"))})
                .into(fposImage);
        priceText.setText("¥" + NumberUtils.format(info.getPrice(), 2));
        // The limit read here is the upper bound that the plus button enforces.
        applyLimit = info.getApplyLimitNum();
        limitText.setText(applyLimit + "台");

        buyDialog.show();
    }

    /**
     * Passes the configuration as a serializable extra together with the chosen count. The buy
     * page reads both, and uses 1 if the count is absent.
     */
    private void goToBuyPage() {
        Intent applyBuyIntent = new Intent(this, TerminalApplyBuyActivity.class);
        applyBuyIntent.putExtra("terBuyInfo", terBuyInfo);
        applyBuyIntent.putExtra("terBuyNum", buyCount);
        // 0x12d is 301, the case handled in onActivityResult.
        startActivityForResult(applyBuyIntent, 0x12d);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start and end calls here and in onPause pair up under the same page name, so the
        // analytics span covers the time the screen is visible.
        MobclickAgent.onPageStart("闪电宝申领");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("闪电宝申领");
        MobclickAgent.onPause(this);
    }
}
