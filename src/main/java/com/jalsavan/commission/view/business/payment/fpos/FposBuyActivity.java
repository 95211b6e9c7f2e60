/*
 * Runs the order-confirmation step. It receives the purchase info and quantity as intent extras,
 * shows the item, the quantity and the total price, and collects a delivery address. That address
 * is a region chosen in ChooseAddrPCCActivity (request 301) plus a typed street address. The pay
 * button checks both parts, then submitOrder posts the quantity and the joined address. A valid
 * reply opens FposPayModeListActivity (request 302), and any return from it closes this screen.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.AddrResult;
import com.jalsavan.commission.entity.FposBuyInfo;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.view.ChooseAddrPCCActivity;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 闪POS确认订单
 */
public class FposBuyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 标题栏
    private LinearLayout backLayout;
    private TextView payText;
    private TextView areaText;
    private EditText addrEdit;
    private LinearLayout clearAddrLayout;
    private ImageView picImage;
    private TextView nameText;
    private TextView quantityText;
    private TextView priceText;

    /**
     * Region ids stay empty until a region result for request 301 arrives. The pay check tests
     * only provinceId, and the order request sends the region as text taken from areaText, not
     * these ids.
     */
    private String provinceId = "";
    private String cityId = "";
    private String countyId = "";

    /**
     * Read from the intent in initOther, defaulting to 1. It is used both for the displayed total
     * and for the "num" request parameter.
     */
    private int buyNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_buy;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("订单确认", true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        payText = (TextView) findViewById(R.id.txt_pay);
        areaText = (TextView) findViewById(R.id.txt_area_cover);
        addrEdit = (EditText) findViewById(R.id.edit_addr);
        clearAddrLayout = (LinearLayout) findViewById(R.id.lLayout_clear_addr);
        picImage = (ImageView) findViewById(R.id.img_fpos_pic);
        nameText = (TextView) findViewById(R.id.txt_fpos_name);
        quantityText = (TextView) findViewById(R.id.txt_fpos_num);
        priceText = (TextView) findViewById(R.id.txt_price);

    }

    @Override
    protected void initData() {
        payText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        clearAddrLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        addrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button is shown only while the address is non-empty. When the clear button
            // empties the field, this watcher hides the button again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearAddrLayout.setVisibility(View.VISIBLE);
                } else {
                    clearAddrLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // fpos购买信息
        FposBuyInfo buyInfo = (FposBuyInfo) getIntent().getSerializableExtra("fposBuyInfo");
        // 购买数量
        buyNum = getIntent().getIntExtra("fposBuyNum", 1);

        nameText.setText(buyInfo.getTitle());
        Glide.with(this)
                .load(buyInfo.getsImgUrl())
                .transform(new BitmapTransformation[]{new BorderedRoundedCornersTransform(this, 5, 1, Color.parseColor("#cccccc"))})
                .into(picImage);
        quantityText.setText("数量：x" + buyNum);
        // The total is unit price times quantity, with 2 passed to NumberUtils.format as the digit
        // count. For example, a price of 99.5 and buyNum 3 passes 298.5.
        priceText.setText("¥" + NumberUtils.format(buyInfo.getPrice() * buyNum, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                // 返回
                closeActivity();
                break;
            case R.id.txt_area_cover:
                // 选择所在地区
                NetworkUtils.hideSoftInput(FposBuyActivity.this, getCurrentFocus());

                Intent addrIntent = new Intent(FposBuyActivity.this, ChooseAddrPCCActivity.class);
                // Request code 301 is matched in onActivityResult to read the chosen region.
                startActivityForResult(addrIntent, 301);
                // The picker slides in from the bottom, and 0 means this screen gets no exit
                // animation.
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.lLayout_clear_addr:
                // 清除输入的地址
                addrEdit.setText("");
                // Focus is cleared before hideSoftInput is called with getCurrentFocus().
                addrEdit.clearFocus();
                NetworkUtils.hideSoftInput(FposBuyActivity.this, getCurrentFocus());
                break;
            case R.id.txt_pay:
                // 支付
                if (ValidateUtils.isBlank(provinceId) || ValidateUtils.isBlank(addrEdit.getText().toString().trim())) {
                    ToastUtils.show(FposBuyActivity.this, "请完善收货地址");
                    return;
                }
                NetworkUtils.hideSoftInput(FposBuyActivity.this, getCurrentFocus());
                // 提交订单
                submitOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");

                    provinceId = addrResult.getProvinceId();
                    cityId = addrResult.getCityId();
                    countyId = addrResult.getCountyId();

                    areaText.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());

                    LogUtils.debug("provinceId:" + provinceId);
                    LogUtils.debug("cityId:" + cityId);
                    LogUtils.debug("countyId:" + countyId);

                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
            case 302:
                // 在支付界面返回，直接关闭
                if (resultCode == RESULT_OK) {
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    // 提交订单
    private void submitOrder() {
        // Joins the region text and the street address, then removes every space, including spaces
        // the user typed. For example, "P C D" plus "Road 5" becomes "PCDRoad5".
        String addr = areaText.getText().toString().trim() + addrEdit.getText().toString().trim();
        addr = addr.replace(" ", "");
        LogUtils.debug("addr:" + addr);

        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(buyNum));
        params.put("address", addr);

        // The loading dialog opens in onStart and is dismissed in both onSuccess and onError, so
        // it never outlives the request.
        HttpUtils.post(FposBuyActivity.this, "闪pos下单", ApiUrls.sposCreateOrderUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.info("闪pos下单返回结果：" + result);
                // A non-OK result goes to showError, with "下单失败" as the fallback text.
                ResultInfo resultInfo = HttpUtils.parseResult(FposBuyActivity.this, result, false);
                if (resultInfo.isOK()) {
                    JSONObject dataObj = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObj != null) {
                        // If the fields are missing, the defaults are amount 0, an empty order
                        // number, and the current time as createTime.
                        double orderMoney = dataObj.optDouble("orderAmount", 0d);
                        String orderNo = dataObj.optString("orderNo", "");
                        long orderTime = dataObj.optLong("createTime", System.currentTimeMillis());

                        // The cashier screen opens only when the amount is above 0 and the order
                        // number is not blank. Otherwise nothing further happens after the dialog
                        // closes.
                        if (orderMoney > 0 && !ValidateUtils.isBlank(orderNo)) {
                            // 进入收银台
                            Intent payIntent = new Intent(FposBuyActivity.this, FposPayModeListActivity.class);
                            payIntent.putExtra("orderMoney", orderMoney);
                            payIntent.putExtra("orderNo", orderNo);
                            payIntent.putExtra("orderTime", orderTime);
                            payIntent.putExtra("tradeType", 6);
                            // Request code 302 makes onActivityResult close this screen once the
                            // pay screen returns.
                            startActivityForResult(payIntent, 302);
                        }
                    }
                } else {
                    HttpUtils.showError(FposBuyActivity.this, resultInfo.getErrorMsg(), "下单失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(FposBuyActivity.this, "下单失败");
            }
        });
    }

    // 关闭Activity
    private void closeActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity. Other keys are passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls are paired through onResume and onPause. Both use the same
        // page name, which must stay identical in the two places.
        MobclickAgent.onPageStart("闪POS申领订单确认");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("闪POS申领订单确认");
        MobclickAgent.onPause(this);
    }
}
