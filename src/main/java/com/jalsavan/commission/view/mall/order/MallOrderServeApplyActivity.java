/*
 * Shows the goods picked for a refund, their total less a discount share, and a box for the
 * reason, then posts the refund request. initOther reads the goods list, order number and discount
 * share from the launching Intent, fills the list and shows the sum. A tap on the apply button
 * runs submitApply, which checks the reason, joins the goods' order-goods ids into one
 * comma-separated value and posts it with the order number and reason. On an OK server result it
 * opens the after-sale list, returns RESULT_OK to its caller and closes; otherwise it shows the
 * error and stays open.
 */
package com.jalsavan.commission.view.mall.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 售后申请
 */
public class MallOrderServeApplyActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * serveMoneyText shows the computed refund total; applyText is the submit button whose tap
     * goes through onClick.
     */
    private TextView serveMoneyText, applyText;
    private EditText serveDescEdit;
    private RecyclerView recyclerView;

    /**
     * Goods to refund and their order number, both set from the Intent in initOther and read again
     * by submitApply.
     */
    private List<MallOrderGoods> goodsList;
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_serve_apply;
    }

    @Override
    protected void initView() {
        setTitleBar("订单退款", true);

        serveMoneyText = (TextView) findViewById(R.id.txt_serve_money);
        applyText = (TextView) findViewById(R.id.txt_apply);
        serveDescEdit = (EditText) findViewById(R.id.edit_serve_desc);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        applyText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The list arrives as a Serializable extra and is cast back to its element type; the total
        // loop below and submitApply both iterate it.
        goodsList = (List<MallOrderGoods>) getIntent().getSerializableExtra("goodsList");
        orderNo = getIntent().getStringExtra("orderNo");
        // The chosen goods' share of the order discount; defaults to 0 when none is passed.
        double offerMoney = getIntent().getDoubleExtra("offerMoney", 0);

        MallOrderGoodsAdapter adapter = new MallOrderGoodsAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);

        // Starts at zero and adds price times quantity for every goods row before the discount
        // share is taken off.
        double serveMoney = 0d;
        for (MallOrderGoods goods : goodsList) {
            double goodsPrice = goods.getGoodsPrice();
            int goodsNum = goods.getGoodsNum();
            serveMoney += goodsPrice * goodsNum;
        }
        // The refund shown is the sum of price times quantity less that share, e.g. 2 × 10.50 +
        // 1 × 3.00 − 4.00 = 20.00.
        serveMoney = serveMoney - offerMoney;
        // Shown with two decimals after a yuan sign.
        serveMoneyText.setText("\u00a5" + NumberUtils.format(serveMoney, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_apply: //申请
                submitApply();
                break;
        }
    }

    private void submitApply() {
        // Trimmed, so a reason of only spaces counts as blank and is refused before any request
        // goes out.
        String serveDesc = serveDescEdit.getText().toString().trim();
        if (ValidateUtils.isBlank(serveDesc)) {
            ToastUtils.show(this, "请输入退款说明");
            return;
        }

        // Each id gets a trailing comma, e.g. ids 11 and 12 build "11,12,", and cutting at the
        // last comma leaves "11,12"; the list from the choose screen is never empty, so a comma is
        // there to cut.
        String gids = "";
        for (MallOrderGoods goods : goodsList) {
            gids += goods.getOrderGoodsId() + ",";
        }
        gids = gids.substring(0, gids.lastIndexOf(","));

        Map<String, String> params = new HashMap<>(); //接口参数对象
        String url = ApiUrls.mallAftersaleApplyUrl; //接口地址
        params.put("orderNo", orderNo);
        params.put("reason", serveDesc);
        params.put("gids", gids);
        // onStart raises the loading dialog and both onSuccess and onError dismiss it, so each
        // finished request clears it.
        HttpUtils.post(this, "售后申请", url, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String result = response.body();
                LogUtils.debug("售后申请返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderServeApplyActivity.this, result, false);
                // A request the server answers but refuses goes to the else branch; a failed
                // transport goes to onError instead.
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallOrderServeApplyActivity.this, "提交成功，请耐心等待审核结果");

                    Intent toAllIntent = new Intent(MallOrderServeApplyActivity.this, MallOrderServeListActivity.class);
                    startActivity(toAllIntent);
                    // RESULT_OK is what the choose screen that started this one for result waits
                    // for before it closes too.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    HttpUtils.showError(MallOrderServeApplyActivity.this, resultInfo.getErrorMsg(), "申请失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();

                ToastUtils.show(MallOrderServeApplyActivity.this, "申请失败");
            }
        });
    }
}
