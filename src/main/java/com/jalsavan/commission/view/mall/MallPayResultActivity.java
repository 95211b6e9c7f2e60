/*
 * Shows the paid order's number and formatted time, taken from the extras set by
 * MallPayModeListActivity.openPayResult, and picks one of two layouts from the goods type. Goods
 * type 6 shows the layout whose button only closes the page; other types show the layout whose
 * button opens the paid-orders list.
 */
package com.jalsavan.commission.view.mall;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mall.order.MallOrderActivity;

import java.util.Date;

/**
 * 功    能:商城支付结果页
 */
public class MallPayResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /*数据显示*/
    private TextView orderNoText, orderTimeText;
    /*跳转按钮*/
    private TextView confirmText;
    /*商品布局*/
    private ScrollView normalGoodsScroll;
    /**
     * The layout shown for goods type 6; the normal scroll view is shown in every other case.
     */
    private RelativeLayout giftGoodsLayout;
    private TextView giftConfirmText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_pay_result;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("支付结果", true);
        orderNoText = findViewById(R.id.txt_order_no);
        orderTimeText = findViewById(R.id.txt_order_time);
        confirmText = findViewById(R.id.txt_ok);
        giftConfirmText = findViewById(R.id.txt_ok_gift);
        normalGoodsScroll = findViewById(R.id.scrollView_nomal_goods);
        giftGoodsLayout = findViewById(R.id.rLayout_gift_goods);
    }

    @Override
    protected void initData() {
        confirmText.setOnClickListener(this);
        giftConfirmText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        String orderNo = getIntent().getStringExtra("orderNo");
        long orderTime = getIntent().getLongExtra("orderTime", 0L);
        int goodsType = getIntent().getIntExtra("goodsType", 1);
        // Only goods type 6 picks the second layout, and a missing extra defaults to 1, the normal
        // layout.
        if (goodsType == 6) {//激活商品--6
            normalGoodsScroll.setVisibility(View.GONE);         //普通商品布局
            giftGoodsLayout.setVisibility(View.VISIBLE);        //激活商品布局
        } else {
            normalGoodsScroll.setVisibility(View.VISIBLE);
            giftGoodsLayout.setVisibility(View.GONE);
        }

        orderNoText.setText(orderNo);
        // A missing orderTime defaults to 0, which formats as the epoch start rather than an empty
        // field.
        orderTimeText.setText(DateUtils.format(new Date(orderTime)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ok://确定
                //跳转到已付款订单页面
                Intent intent = new Intent(this, MallOrderActivity.class);
                // Status 10 selects the paid-orders list, the same value the pay page's server
                // query treats as paid.
                intent.putExtra("orderStatus", 10);//已付款订单
                intent.putExtra("canClickBack", true);//可点击返回
                startActivity(intent);
                finish();
                break;
            case R.id.txt_ok_gift:
                //激活商品，直接关闭
                finish();
                break;
        }
    }
}
