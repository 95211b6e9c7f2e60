/*
 * Shows one mall order's status, times, goods and income, plus a server-configured explanation
 * text. initOther reads the order number and a settlement flag from the Intent. initListener then
 * fires two independent POSTs, one for the detail and one for the explanation. Each callback
 * writes only its own views, so the order in which they return does not matter. The detail
 * callback maps the status code to a label and hides the confirm and settle rows when their times
 * are blank. It sums the goods commissions into the income figure, and uses the order's own
 * commission as actual income when positive, falling back to that sum otherwise. The actual-income
 * row is visible only when the settlement flag is 1.
 */
package com.jalsavan.commission.view.profit.mall;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallTradeDetail;
import com.jalsavan.commission.entity.MallTradeGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallTradeGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易详情
 */
public class MallTradeDetailActivity extends BaseAppCompatActivity {

    private TextView orderNoText, statusText, incomeActualText, incomeText, payTimeText, confirmTimeText, settleTimeText, explainText;
    /**
     * These rows are hidden or shown as a whole, so the label disappears along with the time when
     * the value is blank.
     */
    private RelativeLayout confirmTimeLayout, settleTimeLayout;
    /**
     * Its visibility depends only on the Intent flag, not on the response; its text is set in
     * every successful load.
     */
    private LinearLayout incomeActualLayout;

    private RecyclerView goodsRecycler;

    private String orderNo;//订单号
    /**
     * Defaults to 0 when the extra is missing, which keeps the actual-income row hidden.
     */
    private int settlementStatus;//是否结算状态；1：是

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_trade_detail;
    }

    @Override
    protected void initView() {

        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("交易详情", true);

        orderNoText = (TextView) findViewById(R.id.txt_order_no);
        statusText = (TextView) findViewById(R.id.txt_status);
        incomeActualText = (TextView) findViewById(R.id.txt_income_actual);
        incomeText = (TextView) findViewById(R.id.txt_income);
        payTimeText = (TextView) findViewById(R.id.txt_pay_time);
        confirmTimeText = (TextView) findViewById(R.id.txt_confirm_time);
        settleTimeText = (TextView) findViewById(R.id.txt_settle_time);

        explainText = (TextView) findViewById(R.id.txt_explain);

        confirmTimeLayout = (RelativeLayout) findViewById(R.id.rLayout_confirm_time);
        settleTimeLayout = (RelativeLayout) findViewById(R.id.rLayout_settle_time);
        incomeActualLayout = (LinearLayout) findViewById(R.id.lLayout_income_actual);

        goodsRecycler = (RecyclerView) findViewById(R.id.recyclerview_goods);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The goods list is filled once, from the detail response.
        goodsRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initOther() {
        orderNo = getIntent().getStringExtra("orderNo");
        settlementStatus = getIntent().getIntExtra("settlementStatus", 0);
    }

    @Override
    protected void initListener() {
        // Two separate requests, one after the other without waiting; a failure of one does not
        // stop the other from filling its views.
        loadDetail();
        loadExplain();
    }

    //交易详情
    private void loadDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("orderNo", orderNo);

        HttpUtils.post(this, "交易详情", ApiUrls.mallProfitOrderDetailUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("交易详情返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallTradeDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    MallTradeDetail tradeDetail = JsonUtils.fromJson2(resultInfo.getData(), MallTradeDetail.class);
                    if (tradeDetail != null) {
                        orderNoText.setText("订单号：" + tradeDetail.getOrderNo());

                        //订单状态；0：待付款，10：待发货，20：已发货，30：已完成，40：已取消
                        switch (tradeDetail.getOrderStatus()) {
                            case 0:
                                statusText.setText("待付款");
                                break;
                            case 10:
                                statusText.setText("待发货");
                                break;
                            case 20:
                                statusText.setText("已发货");
                                break;
                            case 30:
                                statusText.setText("已完成");
                                break;
                            case 40:
                                statusText.setText("已取消");
                                break;
                        }

                        // The pay time is shown as the string the server sends, with no date
                        // formatting on this screen.
                        payTimeText.setText(tradeDetail.getPayTime());

                        // A blank confirm time hides the whole row rather than showing an empty
                        // value.
                        if (ValidateUtils.isBlank(tradeDetail.getConfirmTime())) {
                            confirmTimeLayout.setVisibility(View.GONE);
                        } else {
                            confirmTimeLayout.setVisibility(View.VISIBLE);
                            confirmTimeText.setText(tradeDetail.getConfirmTime());
                        }

                        if (ValidateUtils.isBlank(tradeDetail.getSettlementTime())) {
                            settleTimeLayout.setVisibility(View.GONE);
                        } else {
                            settleTimeLayout.setVisibility(View.VISIBLE);
                            settleTimeText.setText(tradeDetail.getSettlementTime());
                        }

                        // The same list both feeds the adapter and is summed for the income figure
                        // below.
                        List<MallTradeGoods> goodsList = tradeDetail.getGoodsList();
                        goodsRecycler.setAdapter(new MallTradeGoodsAdapter(MallTradeDetailActivity.this, goodsList));

                        // Summed commissions, for example goods of 3.5 and 1.25 give 4.75, shown
                        // as "¥4.75".
                        double tempIncome = 0;
                        for (MallTradeGoods goods : goodsList) {
                            tempIncome += goods.getCommission();//遍历商品获取总收益
                        }
                        incomeText.setText("¥" + NumberUtils.format(tempIncome, 2));//收益 = 所有订单商品收益总和

                        // Only a positive order commission replaces the sum; with 0 or a negative
                        // value the actual income shows the same 4.75 as the income line.
                        double actualIncome = tradeDetail.getCommission();
                        if (actualIncome > 0) {//实际收益
                            incomeActualText.setText("¥" + NumberUtils.format(actualIncome, 2));

                        } else {//实际收益
                            incomeActualText.setText("¥" + NumberUtils.format(tempIncome, 2));
                        }

                        //是否结算状态；1：是
                        if (settlementStatus == 1) {
                            incomeActualLayout.setVisibility(View.VISIBLE);
                        } else {
                            incomeActualLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    //商城交易说明
    private void loadExplain() {
        Map<String, String> param = new HashMap<>();
        // A fixed config key selects the mall earnings explanation from the shared config
        // endpoint.
        param.put("key", "shop.earnings.text");

        HttpUtils.post(this, "商城交易说明", ApiUrls.h5ConfigUrl, param, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("商城交易说明返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallTradeDetailActivity.this, result, false);
                // The data field is used directly as display text, with no JSON parsing.
                if (resultInfo.isOK()) {
                    String explain = resultInfo.getData();
                    // A blank explanation leaves the text view with its layout content.
                    if (!ValidateUtils.isBlank(explain)) {
                        explainText.setText(explain);
                    }
                }
            }
        });
    }

}
