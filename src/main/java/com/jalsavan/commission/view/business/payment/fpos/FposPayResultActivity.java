/*
 * Shows the order number and time that FposPayModeListActivity passes after a successful payment,
 * and closes when the OK view is tapped.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.util.Date;

/**
 * 商城订单支付结果
 */
public class FposPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView orderNoView;
    private TextView orderTimeView;
    private TextView okView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_pay_result;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("支付结果", true);
        orderNoView = (TextView) findViewById(R.id.txt_order_no);
        orderTimeView = (TextView) findViewById(R.id.txt_order_time);
        okView = (TextView) findViewById(R.id.txt_ok);
    }

    @Override
    protected void initData() {
        okView.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        String orderNo = getIntent().getStringExtra("orderNo");
        // A missing orderTime becomes 0, so the time field shows whatever DateUtils gives for
        // Date(0).
        long time = getIntent().getLongExtra("orderTime", 0);
        orderNoView.setText(orderNo);
        orderTimeView.setText(DateUtils.format(new Date(time)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                // Only finishes; the pay-mode screen has already finished itself in goToResult, so
                // this does not return to it.
                finish();
                break;
        }
    }

}
