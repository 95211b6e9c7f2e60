/*
 * Shows one trade's details. The id from the launching intent is posted to the trade-detail
 * endpoint, and the parsed record fills nine text views: serial number, merchant code and name,
 * level, trade type, commission ratio, trade and commission amounts, and trade time. The callback
 * writes into the fields that initView looks up, and the request sends the id that initOther
 * reads, so both must run before initListener calls loadDetail. Nothing is kept between visits;
 * each call to loadDetail asks the server again.
 */
package com.jalsavan.commission.view.profit.payment.nocard;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.NocardTradeDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易明细详情
 */
public class NocardTradeDetailActivity extends BaseAppCompatActivity {

    /**
     * One view per displayed field. Each is assigned only in initView and written only by the
     * success callback in loadDetail.
     */
    private TextView tvSerialNo;
    private TextView tvMerNo;
    private TextView tvMerName;
    private TextView tvLevel;
    private TextView tvTradeType;
    private TextView tvCommissionRatio;
    private TextView tvTradeMoney;
    private TextView tvCommissionMoney;
    private TextView tvTradeTime;

    /**
     * Trade id read from the "id" intent extra, which the list screen fills from the tapped row. A
     * missing extra leaves it null, and it is sent as it is.
     */
    private String tradeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_trade_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易明细", true);

        tvSerialNo = (TextView) findViewById(R.id.txt_serial_no);
        tvMerNo = (TextView) findViewById(R.id.txt_mer_no);
        tvMerName = (TextView) findViewById(R.id.txt_mer_name);
        tvLevel = (TextView) findViewById(R.id.txt_level);
        tvTradeType = (TextView) findViewById(R.id.txt_trade_type);
        tvCommissionRatio = (TextView) findViewById(R.id.txt_commission_ratio);
        tvTradeMoney = (TextView) findViewById(R.id.txt_trade_money);
        tvCommissionMoney = (TextView) findViewById(R.id.txt_commission_money);
        tvTradeTime = (TextView) findViewById(R.id.txt_trade_time);
    }

    @Override
    protected void initOther() {
        tradeId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initListener() {
        // The detail is fetched once, when listeners are set up; this screen has no retry or
        // refresh.
        loadDetail();
    }

    /**
     * 加载交易详情
     */
    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", tradeId);
        HttpUtils.post(this, "交易明细详情",
                ApiUrls.noncardTradeDetailGetUrl, params, new
                StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String resultStr = response.body();
                        LogUtils.info("交易明细详情返回结果：" + resultStr);
                        ResultInfo resultInfo = HttpUtils.parseResult(NocardTradeDetailActivity.this,
                                resultStr, true);
                        // Views are written only when the result is OK and parses to a detail
                        // object; otherwise they keep what the layout shows.
                        if (resultInfo.isOK()) {
                            NocardTradeDetail tradeDetail = JsonUtils.fromJson2(resultInfo
                                    .getData(), NocardTradeDetail.class);
                            if (tradeDetail != null) {
                                tvSerialNo.setText(tradeDetail.getOrderNo());
                                tvMerNo.setText(tradeDetail.getHpMerCode());
                                tvMerName.setText(tradeDetail.getRealName());
                                tvLevel.setText(tradeDetail.getLevel());
                                tvTradeType.setText(tradeDetail.getTradeType());
                                // The ratio arrives as a fraction and is scaled to a percent
                                // before formatting with precision 3. For example, 0.0055 becomes
                                // 0.55, and then "%" is appended.
                                tvCommissionRatio.setText(NumberUtils.format(tradeDetail
                                        .getProportions() * 100, 3) + "%");
                                tvTradeMoney.setText(NumberUtils.format
                                        (tradeDetail.getTradeAmount(), 2) + "元");
                                tvCommissionMoney.setText(NumberUtils.format(tradeDetail
                                        .getCommissionMoney(), 2) + "元");

                                // The value is treated as milliseconds, as Date(long) expects. A
                                // zero or negative value counts as absent, so the time view stays
                                // as laid out instead of showing the epoch start.
                                long transTime = tradeDetail.getTransTime();
                                if (transTime > 0) {
                                    tvTradeTime.setText(DateUtils.format(new Date(transTime)));
                                }
                            }
                        }
                    }
                });
    }

}
