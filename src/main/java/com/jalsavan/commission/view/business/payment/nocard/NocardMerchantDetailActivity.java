/*
 * Shows the details of one merchant, identified by the "code" extra that initOther stores in
 * merchantCode. loadMerchantDetail, called from initListener, posts that code, parses the data
 * into NocardMerchantDetail and fills the text views. It maps the two-digit audit status and the
 * invite type to labels. Only after a successful load does the underlined trade link get a
 * listener that opens NocardMerchantTradeListActivity for the merchant's HP code.
 */
package com.jalsavan.commission.view.business.payment.nocard;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.NocardMerchantDetail;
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

public class NocardMerchantDetailActivity extends BaseAppCompatActivity {

    /**
     * Filled only by a successful loadMerchantDetail; before that they show the layout's defaults.
     */
    private TextView
            statusText,
            merNoText,
            nameText,
            timeText,
            levelText,
            moneyText, tradeText, inviteText;

    /**
     * Read by loadMerchantDetail, so it must be set by initOther before initListener triggers the
     * request.
     */
    private String merchantCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nocard_merchant_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("商户详情", true);

        statusText = (TextView) findViewById(R.id.txt_status);
        merNoText = (TextView) findViewById(R.id.txt_mer_no);
        nameText = (TextView) findViewById(R.id.txt_name);
        timeText = (TextView) findViewById(R.id.txt_time);
        levelText = (TextView) findViewById(R.id.txt_level);
        moneyText = (TextView) findViewById(R.id.txt_money);
        inviteText = (TextView) findViewById(R.id.txt_invite);

        tradeText = (TextView) findViewById(R.id.txt_to_trade);
        // setFlags replaces the paint's existing flags with exactly underline plus anti-alias.
        tradeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void initOther() {
        Intent intent = getIntent();
        // If the extra is missing this is null, and the request is sent with a null "code" value.
        merchantCode = intent.getStringExtra("code");
    }

    @Override
    protected void initListener() {
        loadMerchantDetail();
    }

    private void loadMerchantDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("code", merchantCode);
        HttpUtils.post(this, "商户详情", ApiUrls.noncardMerchantGetUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("商户详情返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(NocardMerchantDetailActivity.this, result, true);
                // On a non-OK result or unparseable data nothing is updated, and the trade link
                // keeps no click listener.
                if (resultInfo.isOK()) {
                    final NocardMerchantDetail detail = JsonUtils.fromJson2(resultInfo.getData(), NocardMerchantDetail.class);
                    if (detail != null) {
                        merNoText.setText(detail.getHpMerCode());
                        nameText.setText(detail.getRealName());
                        levelText.setText(detail.getLevel());
                        long createTime = detail.getCreateTime();
                        // createTime is in epoch milliseconds; zero or negative leaves the time
                        // blank instead of formatting a 1970 date.
                        if (createTime > 0) {
                            timeText.setText(DateUtils.format(new Date(createTime)));
                        } else {
                            timeText.setText("");
                        }
                        // The amount is divided by 10000 before formatting, so 123456 becomes
                        // 12.3456, formatted to two decimals by NumberUtils with the suffix
                        // appended.
                        moneyText.setText(NumberUtils.format(detail.getTradeAmount() / 10000d, 2) + "万元");
                        String auditStatus = detail.getAuditStatus();
                        // Codes 00 to 03 each map to a label; any other value, including null,
                        // clears the status text.
                        if ("00".equals(auditStatus)) {
                            // 成功
                            statusText.setText("审核成功");
                        } else if ("01".equals(auditStatus)) {
                            // 未提交
                            statusText.setText("未提交");
                        } else if ("02".equals(auditStatus)) {
                            // 审核中
                            statusText.setText("审核中");
                        } else if ("03".equals(auditStatus)) {
                            // 失败
                            statusText.setText("未通过");
                        } else {
                            statusText.setText("");
                        }

                        // Only inviteType 0 shows the personal label; every other value shows the
                        // team label.
                        if (detail.getInviteType() == 0) {
                            inviteText.setText("个人专属");
                        } else {
                            inviteText.setText("团队邀请");
                        }

                        tradeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NocardMerchantDetailActivity.this, NocardMerchantTradeListActivity.class);
                                // The detail is final, so this click listener can read its HP
                                // merchant code, which is passed under the "paramMerCode" key.
                                intent.putExtra("paramMerCode", detail.getHpMerCode());
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }
}
