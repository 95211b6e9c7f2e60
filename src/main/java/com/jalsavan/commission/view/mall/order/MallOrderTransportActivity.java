/*
 * Shows the logistics of one order: the carrier name, a tracking-number line and a list of
 * tracking entries. initOther reads "orderNo" from the launching intent. initListener then calls
 * loadLogistics, which sends that number to the logistics endpoint, so the request depends on
 * initOther having run first. The views change only when the server returns an OK result whose
 * data parses.
 */
package com.jalsavan.commission.view.mall.order;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderTransport;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderTransportAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 物流详情
 */
public class MallOrderTransportActivity extends BaseAppCompatActivity {

    /**
     * Read from the intent's "orderNo" extra; it is null when the launching intent has no such
     * extra, and it is sent as the query parameter.
     */
    private String orderNo;

    private TextView transportNameView;

    private TextView transportNoView;

    private RecyclerView recyclerView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_transport;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("查看物流", true);

        transportNameView = (TextView) findViewById(R.id.txt_transport_name);
        transportNoView = (TextView) findViewById(R.id.txt_transport_no);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initOther() {
        orderNo = this.getIntent().getStringExtra("orderNo");
    }

    @Override
    protected void initListener() {
        loadLogistics();
    }

    /**
     * 加载物流信息
     */
    private void loadLogistics() {
        Map<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("orderNo", orderNo);

        HttpUtils.get(this, "订单物流", ApiUrls.mallOrderLogisticsUrl, urlParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.debug("订单物流返回结果：" + body);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderTransportActivity.this, body, false);
                if (resultInfo.isOK()) {
                    // A failed result, or data that does not parse into MallOrderTransport, leaves
                    // every view unchanged.
                    MallOrderTransport orderTransport = JsonUtils.fromJson2(resultInfo.getData(), MallOrderTransport.class);
                    if (orderTransport != null) {
                        transportNameView.setText(orderTransport.getLogisticsName());

                        String nu = orderTransport.getNu();
                        // If the tracking number is blank, the server's message is shown in its
                        // place; for example, a nu of "" shows getMessage() instead of "物流单号：…".
                        if (!ValidateUtils.isBlank(nu)) {
                            transportNoView.setText("物流单号：" + nu);
                        } else {
                            transportNoView.setText(orderTransport.getMessage());
                        }


                        // The tracking entries from getData() go into a new adapter set on the
                        // list.
                        recyclerView.setAdapter(new MallOrderTransportAdapter(MallOrderTransportActivity.this, orderTransport.getData()));
                    }


                }
            }
        });

    }

}
