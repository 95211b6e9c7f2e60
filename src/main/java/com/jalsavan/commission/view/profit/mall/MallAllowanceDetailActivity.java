/*
 * Fetches one mall allowance record by the id passed in the launching Intent and fills a detail
 * screen with it. initView binds the text views and the goods list, and initOther stores the id.
 * initListener then starts a single POST. Its success callback parses the body and writes amounts
 * with a 元 suffix, the inviter proportion as a percentage, and three timestamps as formatted
 * dates, then gives the goods list to a new adapter. If the result is not OK, or the data parses
 * to null, no view is changed, so the layout's defaults stay on screen.
 */
package com.jalsavan.commission.view.profit.mall;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallAllowanceDetail;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallAllowanceGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城津贴详情
 */
public class MallAllowanceDetailActivity extends BaseAppCompatActivity {

    /**
     * Filled only from the detail response; before it arrives, or if it fails, they keep whatever
     * text the layout gives them.
     */
    private TextView agentName, teamReward, allowanceCommission, myReward, payTime, confirmTime, settleTime, orderNo;
    private RecyclerView goodsRecycler;

    private String allowanceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_allowance_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("订单详情", true);

        agentName = (TextView) findViewById(R.id.txt_agent_name);
        teamReward = (TextView) findViewById(R.id.txt_team_reward);
        allowanceCommission = (TextView) findViewById(R.id.txt_allowance_commission);
        myReward = (TextView) findViewById(R.id.txt_my_reward);
        payTime = (TextView) findViewById(R.id.txt_pay_time);
        confirmTime = (TextView) findViewById(R.id.txt_confirm_time);
        settleTime = (TextView) findViewById(R.id.txt_settle_time);
        orderNo = (TextView) findViewById(R.id.txt_order_no);
        goodsRecycler = (RecyclerView) findViewById(R.id.recyclerview_goods);
        // The goods list takes whatever list the response holds and is rebuilt with a fresh
        // adapter on each successful load.
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initOther() {
        // loadDetail sends this value as the "id" parameter, so it has to be read before
        // initListener starts the request.
        allowanceId = getIntent().getStringExtra("allowanceId");
    }

    @Override
    protected void initListener() {
        // Loading starts from initListener rather than initView, so the id from initOther is
        // already set when the request is built.
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> param = new HashMap<>();
        // The request carries only this one key; the record to show is chosen entirely by the id
        // from the Intent.
        param.put("id", allowanceId);

        HttpUtils.post(this, "津贴详情", ApiUrls.mallProfitManagerListDetailUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("津贴详情返回结果：" + result);

                // Every field update below depends on isOK() and on the data parsing into a
                // MallAllowanceDetail, so any failure leaves the whole screen unfilled without a
                // message from this class.
                ResultInfo resultInfo = HttpUtils.parseResult(MallAllowanceDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    MallAllowanceDetail allowanceDetail = JsonUtils.fromJson2(resultInfo.getData(), MallAllowanceDetail.class);
                    if (allowanceDetail != null) {
                        // Written only when the order number is non-blank; otherwise the view
                        // keeps its layout text instead of showing a bare label.
                        if (!ValidateUtils.isBlank(allowanceDetail.getOrderNo())) {
                            orderNo.setText("订单号：" + allowanceDetail.getOrderNo());
                        }

                        agentName.setText(allowanceDetail.getAgentName());
                        teamReward.setText(NumberUtils.format(allowanceDetail.getCommission(), 2) + "元");
                        // The proportion arrives as a fraction and is scaled before formatting to
                        // 2 digits, for example 0.05 becomes 5.0 and then "5.00%".
                        allowanceCommission.setText(NumberUtils.format(allowanceDetail.getInviterProportions() * 100d, 2) + "%");
                        myReward.setText(NumberUtils.format(allowanceDetail.getInviterReward(), 2) + "元");
                        // new Date(long) reads the value as milliseconds since the epoch, so a
                        // zero time is shown as the epoch date rather than left blank.
                        payTime.setText(DateUtils.format(new Date(allowanceDetail.getPayTime())));
                        confirmTime.setText(DateUtils.format(new Date(allowanceDetail.getConfirmTime())));
                        settleTime.setText(DateUtils.format(new Date(allowanceDetail.getSettlementTime())));

                        // The adapter receives the response's goods list directly; the extra
                        // boolean is passed as true for this screen.
                        goodsRecycler.setAdapter(new MallAllowanceGoodsAdapter(MallAllowanceDetailActivity.this, allowanceDetail.getGoodsList(), true));
                    }
                }
            }
        });
    }

}
