/*
 * Confirms a terminal application order: it shows the item, quantity and total price passed in,
 * then collects a delivery address. The region comes from ChooseAddrPCCActivity (request 0x12d)
 * and the street address from a text field. Submitting is blocked until a province has been chosen
 * and the street text is non-blank. A successful order response with a positive amount and an
 * order number opens FposPayModeListActivity (request 0x12e). This page then finishes whatever
 * that screen returns.
 */
package com.jalsavan.commission.view.business.payment.sdb;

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
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerBuyInfo;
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
import com.jalsavan.commission.view.business.payment.fpos.FposPayModeListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One click listener handles pay, region picking, clearing the address and the back arrow, and
 * onClick tells them apart by view id.
 */
public class TerminalApplyBuyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView payButton;
    private TextView areaText;
    private EditText addressEdit;
    private LinearLayout clearAddrLayout;
    private LinearLayout backLayout;
    private ImageView fposImage;
    private TextView fposNameText;
    private TextView fposNumText;
    private TextView priceText;

    /**
     * Set once in initOther and fixed for the page's lifetime. It is 1 if the caller sent no
     * count.
     */
    private int buyNum;
    /**
     * The region codes start empty, so the submit check treats the region as not chosen until the
     * picker returns OK.
     */
    private String provinceCode = "";
    private String cityCode = "";
    private String countyCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_termianl_apply_buy;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("订单确认", true);
        backLayout = findViewById(R.id.lLayout_back);
        payButton = findViewById(R.id.txt_pay);
        areaText = findViewById(R.id.txt_area_cover);
        addressEdit = findViewById(R.id.edit_addr);
        clearAddrLayout = findViewById(R.id.lLayout_clear_addr);
        fposImage = findViewById(R.id.img_fpos_pic);
        fposNameText = findViewById(R.id.txt_fpos_name);
        fposNumText = findViewById(R.id.txt_fpos_num);
        priceText = findViewById(R.id.txt_price);
    }

    @Override
    protected void initData() {
        payButton.setOnClickListener(this);
        areaText.setOnClickListener(this);
        clearAddrLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text. Clearing through
                // setText("") also runs this watcher and hides the button again.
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
        // 获取上级页面传过来的对象
        Intent intent = getIntent();
        // The previous screen stores this object under "terBuyInfo" as a serializable extra.
        TerBuyInfo terBuyInfo = (TerBuyInfo) intent.getSerializableExtra("terBuyInfo");
        buyNum = intent.getIntExtra("terBuyNum", 1);
        // 初始化终端信息
        fposNameText.setText(terBuyInfo.getTitle());
        Glide.with(this).load(terBuyInfo.getsImgUrl())
                .transform(new BitmapTransformation[]{new BorderedRoundedCornersTransform(this, 5, 1, Color.parseColor("#cccccc"))})
                .into(fposImage);
        fposNumText.setText("数量：" + "x" + buyNum);
        // The total is the unit price times the quantity. For example, a price of 99.0 with buyNum
        // 2 gives 198.0 before formatting.
        priceText.setText("¥" + NumberUtils.format(terBuyInfo.getPrice() * buyNum, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pay:
                // 支付
                if (ValidateUtils.isBlank(provinceCode) || ValidateUtils.isBlank(addressEdit.getText().toString().trim())) {
                    ToastUtils.show(this, "请完善收货地址");
                } else {
                    NetworkUtils.hideSoftInput(TerminalApplyBuyActivity.this, getCurrentFocus());
                    // 提交订单
                    submitOrder();
                }
                break;

            case R.id.txt_area_cover:
                // 选择地址
                NetworkUtils.hideSoftInput(TerminalApplyBuyActivity.this, getCurrentFocus());
                Intent addrListIntent = new Intent(this, ChooseAddrPCCActivity.class);
                // This page uses 0x12d (301) for its own region picker. The number does not
                // collide with the previous screen's request, because each activity receives
                // results only for the requests it started.
                startActivityForResult(addrListIntent, 0x12d);
                overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                break;

            case R.id.lLayout_clear_addr:
                // 清除详细收货地址
                addressEdit.setText("");
                addressEdit.clearFocus();
                NetworkUtils.hideSoftInput(TerminalApplyBuyActivity.this, getCurrentFocus());
                break;
            case R.id.lLayout_back:
                exitPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x12d:
                // 选择完地址返回码
                if (resultCode == RESULT_OK) {
                    // On OK the picker returns an AddrResult under "addrResult", which supplies
                    // both the region codes and the display names.
                    AddrResult addrResult = (AddrResult) data.getSerializableExtra("addrResult");
                    provinceCode = addrResult.getProvinceId();
                    cityCode = addrResult.getCityId();
                    countyCode = addrResult.getCountyId();
                    // The area text holds province, city and county separated by spaces.
                    // submitOrder later strips these spaces out.
                    areaText.setText(addrResult.getProvinceName() + " " + addrResult.getCityName() + " " + addrResult.getCountyName());
                    LogUtils.debug("provinceId:" + provinceCode);
                    LogUtils.debug("cityId:" + cityCode);
                    LogUtils.debug("countyId:" + countyCode);
                    LogUtils.debug("provinceName:" + addrResult.getProvinceName());
                    LogUtils.debug("cityName:" + addrResult.getCityName());
                    LogUtils.debug("countyName:" + addrResult.getCountyName());
                }
                break;
            case 0x12e:
                // 选择货物付款返回码
                if (resultCode == RESULT_OK) {
                    this.finish();
                } else {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交申领订单
     */
    private void submitOrder() {
        // The area text and the trimmed street text are joined, and then every space is removed,
        // including spaces inside the street text. For example, "P C D" plus "Road 5" becomes
        // "PCDRoad5".
        String addrText = areaText.getText().toString().trim() + addressEdit.getText().toString().trim();
        final String addr = addrText.replace(" ", "");
        LogUtils.debug("addr:" + addr);

        Map<String, String> params = new HashMap<>();
        // Only the quantity and the combined address string are sent with the order.
        params.put("num", String.valueOf(buyNum));
        params.put("address", addr);

        HttpUtils.post(this, "终端申领购买下单", ApiUrls.agentCreateOrderUrl,
                params, new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading dialog appears here and is dismissed in both onSuccess and
                        // onError, so the page never stays blocked after a response.
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        String body = response.body();
                        LogUtils.info("终端申领购买下单返回结果：" + body);
                        ResultInfo resultInfo = HttpUtils.parseResult(TerminalApplyBuyActivity.this, body, false);
                        if (!resultInfo.isOK()) {
                            HttpUtils.showError(TerminalApplyBuyActivity.this, resultInfo.getErrorMsg(), "下单失败");
                        } else {
                            JSONObject object = JsonUtils.parseJsonObject(resultInfo.getData());
                            if (object != null) {
                                // The amount defaults to 0 and the order number to empty, so a
                                // response missing either one fails the check below and nothing
                                // further happens. A missing createTime falls back to the current
                                // device time.
                                double orderMoney = object.optDouble("orderAmount", 0);
                                String orderNo = object.optString("orderNo", "");
                                long orderTime = object.optLong("createTime", System.currentTimeMillis());
                                if (orderMoney > 0 && !ValidateUtils.isBlank(orderNo)) {
                                    Intent scanIntent = new Intent(TerminalApplyBuyActivity.this, FposPayModeListActivity.class);
                                    scanIntent.putExtra("orderMoney", orderMoney);
                                    scanIntent.putExtra("orderNo", orderNo);
                                    scanIntent.putExtra("orderTime", orderTime);
                                    scanIntent.putExtra("tradeType", 5);
                                    // 0x12e (302) is the case in onActivityResult that finishes
                                    // this page once payment returns.
                                    startActivityForResult(scanIntent, 0x12e);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(TerminalApplyBuyActivity.this, "下单失败");
                    }
                });
    }

    /**
     * Both the back arrow and the hardware back key come through here, so this is the single place
     * where leaving the page is handled.
     */
    private void exitPage() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.exitPage();
                // Returning true stops the default back handling, so exitPage decides what back
                // does.
                return true;
        }
        // Only the back key is consumed here; other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name in these start and end calls matches the one in onPause, so the analytics
        // span covers the visible time.
        MobclickAgent.onPageStart("闪电宝申领订单确认");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("闪电宝申领订单确认");
        MobclickAgent.onPause(this);
    }
}
