/*
 * Shows one mall order fetched from the server by the order number passed in the launching intent,
 * and lets the user act on it according to its status. loadOrderDetail fills the address, goods
 * list, money rows and payment type, then picks which control rows are visible from the order
 * status and, for unpaid orders, starts a per-second countdown. Button clicks either call the
 * cancel, delete and confirm-receipt endpoints or open the pay, logistics, comment and after-sale
 * screens. Every exit goes through finishWithResult, which hands the caller the order number and a
 * result code from 103 to 107 that says how the screen ended.
 */
package com.jalsavan.commission.view.mall.order;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallOrderDetail;
import com.jalsavan.commission.entity.MallOrderDetailExtra;
import com.jalsavan.commission.entity.MallOrderGoods;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TimeDiff;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.MallOrderGoodsAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.mall.MallPayModeListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城--订单详情
 */
public class MallOrderDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Read from the intent in initOther and used as the only request parameter for every order
     * call, so it must be set before loadOrderDetail runs.
     */
    private String orderNo;//订单号
    /**
     * Stays null until the detail request succeeds and parses; the click handlers for pay,
     * confirm, comment and after-sale read it.
     */
    private MallOrderDetail orderDetail;//订单详情

    private TextView txtAddrName, txtAddrPhone, txtAddrDetail;//收货地址
    private RecyclerView recyclerviewGoods;
    private TextView txtOrderNo, txtOrderTime;//订单信息
    /**
     * Action buttons inside the control bar; which of them show depends on the order status branch
     * in loadOrderDetail.
     */
    private TextView txtCancel, txtPay, txtSure, txtTransport, txtDelete, txtComment, txtServe;//控制栏区
    private TextView txtPayType, txtBargainMoney, txtGoodsMoney, txtPostMoney, txtOrderMoney;//金额信息区
    private TextView txtStatus;//订单状态
    private TextView txtToPayMoney;//待支付金额
    private RelativeLayout rLayoutControl;//控制栏
    private LinearLayout lLayoutToPayMoney;//待支付金额区
    /**
     * The three alternative button rows of the control bar; each status branch makes at most one
     * of them visible.
     */
    private LinearLayout lLayoutNotPay, lLayoutHasDeliver, lLayoutDone;//待支付，待发货/待收货，已完成
    private RelativeLayout rLayoutPayType, rLayoutBargain;//支付方式，砍价区
    private LinearLayout lLayoutBack;//返回

    /**
     * Created only when an unpaid order loads; it stays null otherwise, which is why onDestroy
     * checks it before cancelling.
     */
    private OrderCountDownTimer countDownTimer;

    /**
     * The content layout whose view ids initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_detail;
    }

    /**
     * Binds every view the screen updates later. The bargain row starts hidden, so it appears only
     * when loadOrderDetail finds a positive offer amount.
     */
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("订单详情", true);

        txtAddrName = (TextView) findViewById(R.id.txt_addr_name);
        txtAddrPhone = (TextView) findViewById(R.id.txt_addr_phone);
        txtAddrDetail = (TextView) findViewById(R.id.txt_addr_detail);
        txtOrderNo = (TextView) findViewById(R.id.txt_order_no);
        txtOrderTime = (TextView) findViewById(R.id.txt_order_time);
        txtPayType = (TextView) findViewById(R.id.txt_pay_type);
        txtGoodsMoney = (TextView) findViewById(R.id.txt_goods_money);
        txtPostMoney = (TextView) findViewById(R.id.txt_post_money);
        txtOrderMoney = (TextView) findViewById(R.id.txt_order_money);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        txtToPayMoney = (TextView) findViewById(R.id.txt_to_pay_money);
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtPay = (TextView) findViewById(R.id.txt_pay);
        txtSure = (TextView) findViewById(R.id.txt_sure);
        txtTransport = (TextView) findViewById(R.id.txt_transport);
        txtDelete = (TextView) findViewById(R.id.txt_delete);
        txtComment = (TextView) findViewById(R.id.txt_comment);
        txtServe = (TextView) findViewById(R.id.txt_serve);
        rLayoutControl = (RelativeLayout) findViewById(R.id.rLayout_control);
        lLayoutToPayMoney = (LinearLayout) findViewById(R.id.lLayout_to_pay_money);
        lLayoutNotPay = (LinearLayout) findViewById(R.id.lLayout_not_pay);
        lLayoutHasDeliver = (LinearLayout) findViewById(R.id.lLayout_has_deliver);
        lLayoutDone = (LinearLayout) findViewById(R.id.lLayout_done);
        lLayoutBack = (LinearLayout) findViewById(R.id.lLayout_back);
        rLayoutPayType = (RelativeLayout) findViewById(R.id.rLayout_pay_type);
        txtBargainMoney = (TextView) findViewById(R.id.txt_bargain_money);
        rLayoutBargain = (RelativeLayout) findViewById(R.id.rLayout_bargain);
        rLayoutBargain.setVisibility(View.GONE);//默认不显示，若有砍价然后再显示

        recyclerviewGoods = (RecyclerView) findViewById(R.id.recyclerview_goods);
        recyclerviewGoods.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the goods list does not take scroll gestures for
        // itself and its rows move with the rest of the page.
        recyclerviewGoods.setNestedScrollingEnabled(false);
    }

    /**
     * Registers this activity as the single click listener for all action buttons and the back
     * area; onClick tells them apart by view id.
     */
    @Override
    protected void initData() {
        txtCancel.setOnClickListener(this);
        txtPay.setOnClickListener(this);
        txtSure.setOnClickListener(this);
        txtTransport.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtComment.setOnClickListener(this);
        txtServe.setOnClickListener(this);
        lLayoutBack.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The caller must supply the order number under the "orderNo" extra; it is the only input
        // this screen needs to load everything else.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    protected void initListener() {
        // Starts the one detail request for this screen; it is not repeated after later actions,
        // which instead finish the activity.
        loadOrderDetail();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Cancel, confirm and delete first ask for confirmation in a
        // dialog, and only the positive button triggers the network call.
        switch (v.getId()) {
            case R.id.txt_cancel://取消订单
                new AlertDialogBuilder(this)
                        .setMessage("确认取消此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelOrder(orderNo);
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(this, R.color.common_theme_blue), null)
                        .show();
                break;
            case R.id.txt_pay://支付
                // The payment screen gets the order number, total, creation time and the goods type
                // of its trade (type 6 for trade type 4), and its result comes back under request
                // code 303.
                Intent PayIntent = new Intent(this, MallPayModeListActivity.class);
                PayIntent.putExtra("orderNo", orderNo);
                PayIntent.putExtra("orderMoney", orderDetail.getOrderMoney());
                PayIntent.putExtra("orderTime", orderDetail.getCreateTime());
                PayIntent.putExtra("goodsType", orderDetail.getTradeType() == 4 ? 6 : 1);
                startActivityForResult(PayIntent, 303);
                break;
            case R.id.txt_sure://确认收货
                new AlertDialogBuilder(this)
                        .setMessage("确认收货？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passes the loaded goods list along so that, after a successful
                                // confirmation, the comment screen can be opened with the same
                                // items.
                                confirmGoods(orderNo, orderDetail.getOrderGoods());
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(this, R.color.common_theme_blue), null)
                        .show();
                break;
            case R.id.txt_transport://查看物流
                Intent transIntent = new Intent(this, MallOrderTransportActivity.class);
                transIntent.putExtra("orderNo", orderNo);
                startActivity(transIntent);
                break;
            case R.id.txt_delete://删除
                new AlertDialogBuilder(this)
                        .setMessage("确认删除此订单？", true)
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteOrder(orderNo);
                            }
                        })
                        .setNegativeButtonWithColor("否", ContextCompat.getColor(this, R.color.common_theme_blue), null)
                        .show();
                break;
            case R.id.txt_comment://评价
                // Opens the comment screen directly; its result comes back under request code 302.
                goToComment(orderNo, orderDetail.getOrderGoods());
                break;
            case R.id.txt_serve://售后
                // Builds two things in one pass: the returnable items for the chooser, and a goods
                // total taken over all items, returnable or not.
                List<MallOrderGoods> canServeGoodsList = new ArrayList<>();
                double goodsMoney = 0d;
                for (MallOrderGoods goods : orderDetail.getOrderGoods()) {
                    // Example: items priced 20 with quantity 2 and 15 with quantity 1 give 20*2 +
                    // 15*1 = 55, whatever their return flags are.
                    goodsMoney += goods.getGoodsPrice() * goods.getGoodsNum();
                    // A canReturn value of 0 counts as returnable here, the same test
                    // canServeOrder uses to decide whether the after-sale button shows at all.
                    if (goods.getCanReturn() == 0) {
                        canServeGoodsList.add(goods);
                    }
                }
                // The after-sale chooser receives only the returnable items plus the offer amount
                // and the order's goods total, and reports back under request code 304.
                Intent serveIntent = new Intent(this, MallOrderServeChooseActivity.class);
                serveIntent.putExtra("goodsList", (Serializable) canServeGoodsList);
                serveIntent.putExtra("orderNo", orderNo);
                serveIntent.putExtra("offerMoney", orderDetail.getOfferMoney());
                serveIntent.putExtra("goodsMoney", goodsMoney);
                startActivityForResult(serveIntent, 304);
                break;
            case R.id.lLayout_back:
                // The on-screen back area returns result code 103, the same code the hardware back
                // key uses in onKeyDown.
                finishWithResult(103);
                break;
        }

    }

    private void loadOrderDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);

        // Fetches the order by number. All view filling happens in onSuccess, and only when the
        // parsed result is OK and the JSON data turns into a MallOrderDetail.
        HttpUtils.get(this, "商城订单详情", ApiUrls.mallOrderGetUrl, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("商城订单详情返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    // Keeps the parsed order in the field so the click handlers can read its
                    // goods, money and type later.
                    orderDetail = JsonUtils.fromJson2(resultInfo.getData(), MallOrderDetail.class);
                    if (orderDetail != null) {
                        MallOrderDetailExtra orderExtra = orderDetail.getExtra();

                        txtAddrName.setText(orderExtra.getConsigneeName());//收货人姓名
                        txtAddrPhone.setText(orderExtra.getConsigneePhone());//收货人电话
                        // The region part and the detailed part of the address are joined with no
                        // separator between them.
                        txtAddrDetail.setText(orderExtra.getShippingAddress() + orderExtra.getDetailedAddress());//收货人地址

                        //商品列表
                        recyclerviewGoods.setAdapter(new MallOrderGoodsAdapter(MallOrderDetailActivity.this, orderDetail.getOrderGoods()));

                        txtOrderNo.setText(orderDetail.getOrderNo());//订单编号
                        txtOrderTime.setText(DateUtils.format(new Date(orderDetail.getCreateTime())));//订单时间

                        double offerMoney = orderDetail.getOfferMoney();
                        // The bargain row shown in the layout is made visible only for a positive
                        // offer amount; it is shown as a deduction.
                        if (offerMoney > 0) {
                            rLayoutBargain.setVisibility(View.VISIBLE);
                            txtBargainMoney.setText("-¥" + NumberUtils.format(offerMoney, 2));
                        }

                        double postMoney = orderDetail.getDesCost();//邮费
                        txtPostMoney.setText("¥" + NumberUtils.format(postMoney, 2));
                        // The goods amount is rebuilt from the total by taking away postage and
                        // adding the offer back. Example: order money 105, postage 5 and offer 10
                        // give 10 + (105 - 5) = 110.
                        txtGoodsMoney.setText("¥" + NumberUtils.format(offerMoney + (orderDetail.getOrderMoney() - postMoney), 2));

                        // The same formatted total fills both the order total and the to-pay
                        // amount in the control bar.
                        String moneyStr = "¥" + NumberUtils.format(orderDetail.getOrderMoney(), 2);//合计
                        txtOrderMoney.setText(moneyStr);
                        txtToPayMoney.setText(moneyStr);

                        // Several payment type codes map to one label: 3 shows balance, 0, 1, 5
                        // and 7 show Alipay, 2, 4, 6, 8 and 9 show WeChat, and any other code
                        // leaves the label blank.
                        switch (orderDetail.getPaymentType()) {//支付方式
                            case 3:
                                txtPayType.setText("余额");
                                break;
                            case 0:
                            case 1:
                            case 5:
                            case 7:
                                txtPayType.setText("支付宝");
                                break;
                            case 2:
                            case 4:
                            case 6:
                            case 8:
                            case 9:
                                txtPayType.setText("微信");
                                break;
                            default:
                                txtPayType.setText("");
                                break;
                        }

                        //订单状态：0-待支付，10-待发货，20-配送中，30-交易完成，40-已取消
                        switch (orderDetail.getOrderStatus()) {
                            // Unpaid orders show the to-pay amount and the pay/cancel row and hide
                            // the payment type. The countdown length is remainingTime in seconds
                            // times 1000L, so 900 seconds becomes 900000 ms; the long literal
                            // keeps the product in long arithmetic.
                            case 0:
                                txtStatus.setText("等待支付");
                                txtStatus.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, R.color.common_theme_red_mall));
                                rLayoutControl.setVisibility(View.VISIBLE);
                                lLayoutToPayMoney.setVisibility(View.VISIBLE);
                                lLayoutNotPay.setVisibility(View.VISIBLE);
                                lLayoutHasDeliver.setVisibility(View.GONE);
                                lLayoutDone.setVisibility(View.GONE);
                                rLayoutPayType.setVisibility(View.GONE);//支付方式不显示

                                //计算出倒数时间，并开始倒计时
                                startCountDown(orderDetail.getRemainingTime() * 1000L);
                                break;
                            // While waiting for shipment the whole control bar is hidden, so no
                            // action buttons are offered.
                            case 10:
                                txtStatus.setText("等待商家发货");
                                txtStatus.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, R.color.common_theme_red_mall));
                                rLayoutControl.setVisibility(View.GONE);
                                break;
                            // During delivery only the row with confirm-receipt and logistics is
                            // shown.
                            case 20:
                                txtStatus.setText("配送中");
                                txtStatus.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, R.color.common_theme_red_mall));
                                rLayoutControl.setVisibility(View.VISIBLE);
                                lLayoutToPayMoney.setVisibility(View.GONE);
                                lLayoutNotPay.setVisibility(View.GONE);
                                lLayoutHasDeliver.setVisibility(View.VISIBLE);
                                lLayoutDone.setVisibility(View.GONE);
                                break;
                            // Completed orders show the done row. Inside it, the comment and
                            // after-sale buttons are each switched on or off separately.
                            case 30:
                                txtStatus.setText("交易完成");
                                txtStatus.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, R.color.common_text_gray));
                                rLayoutControl.setVisibility(View.VISIBLE);
                                lLayoutToPayMoney.setVisibility(View.GONE);
                                lLayoutNotPay.setVisibility(View.GONE);
                                lLayoutHasDeliver.setVisibility(View.GONE);
                                lLayoutDone.setVisibility(View.VISIBLE);
                                if (orderDetail.getIsEvaluate() == 1 || orderDetail.getTradeType() == 1) {//该订单已经评价过（或交易类型为1），不显示评价按钮
                                    txtComment.setVisibility(View.GONE);
                                } else {//该订单还未评价，显示评价按钮
                                    txtComment.setVisibility(View.VISIBLE);
                                }
                                if (canServeOrder(orderDetail)) {//是否能显示售后按钮
                                    txtServe.setVisibility(View.VISIBLE);
                                } else {
                                    txtServe.setVisibility(View.GONE);
                                }
                                break;
                            // Cancelled orders reuse the done row, but with comment and after-sale
                            // hidden, so only the other buttons in that row stay visible.
                            case 40:
                                txtStatus.setText("已取消");
                                txtStatus.setTextColor(ContextCompat.getColor(MallOrderDetailActivity.this, R.color.common_text_gray));
                                rLayoutControl.setVisibility(View.VISIBLE);
                                lLayoutToPayMoney.setVisibility(View.GONE);
                                lLayoutNotPay.setVisibility(View.GONE);
                                lLayoutHasDeliver.setVisibility(View.GONE);
                                lLayoutDone.setVisibility(View.VISIBLE);
                                rLayoutPayType.setVisibility(View.GONE);//支付方式不显示
                                txtComment.setVisibility(View.GONE);//不显示评价按钮
                                txtServe.setVisibility(View.GONE);//不显示售后按钮
                                break;
                            // An unknown status clears the status text and hides all actions.
                            default:
                                txtStatus.setText("");
                                rLayoutControl.setVisibility(View.GONE);
                                break;
                        }

                    }
                }
            }
        });
    }

    /**
     * Ticks once a second while the order is unpaid. Each tick replaces the status text with the
     * minutes and seconds left; when time runs out the order is treated as closed and the screen
     * exits.
     */
    private class OrderCountDownTimer extends CountDownTimer {
        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // DateUtils splits the remaining milliseconds into the minute and second parts shown;
            // for 125000 ms the text would read 2 minutes 5 seconds.
            TimeDiff timeDiff = DateUtils.getTimeDiff(millisUntilFinished);
            txtStatus.setText("订单剩余：" + timeDiff.getMin() + "分钟" + timeDiff.getSec() + "秒");
        }

        @Override
        public void onFinish() {
            // Expiry hides the controls and finishes with 104, the same code used after a
            // successful cancel or delete.
            txtStatus.setText("交易已关闭");
            rLayoutControl.setVisibility(View.GONE);
            finishWithResult(104);
        }
    }

    /**
     * 判断该订单中是否还有商品可售后
     */
    private boolean canServeGoods(int hasServeOrder, List<MallOrderGoods> goodsList) {
        // Returns true only when hasServeOrder is 0, the list is non-empty, and at least one item
        // has canReturn 0; the scan stops at the first such item.
        if (hasServeOrder != 0 || ValidateUtils.isListEmpty(goodsList)) {//已经发起售后了，或没有商品
            return false;
        }

        for (MallOrderGoods goods : goodsList) {
            if (goods.getCanReturn() == 0) {//商品可以售后
                return true;
            }
        }

        return false;
    }

    /**
     * 判断该订单是否能显示售后
     */
    private boolean canServeOrder(MallOrderDetail orderDetail) {
        // The after-sale button shows only when all three checks pass: no after-sale request yet,
        // settlementStatus not 1, and at least one item with canReturn 0.
        if (orderDetail.getAferSaleStatus() != 0) {//该订单已发起过售后申请
            return false;
        }
        if (orderDetail.getSettlementStatus() == 1) {//该订单已经完成了结算
            return false;
        }

        // An empty or missing goods list means nothing can be returned, so the loop below is not
        // reached.
        List<MallOrderGoods> goodsList = orderDetail.getOrderGoods();
        if (ValidateUtils.isListEmpty(goodsList)) {
            return false;
        }

        for (MallOrderGoods goods : goodsList) {
            if (goods.getCanReturn() == 0) {//商品可以售后
                return true;
            }
        }

        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps each child screen's outcome to this screen's own result code, and passes it
        // straight back to the caller by finishing.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 302://评论
                // Returning from the comment screen always finishes with 105, whatever its result
                // code was, including when the user backs out.
                finishWithResult(105);
                break;
            case 303://支付
                // Pay and after-sale finish only on RESULT_OK; any other outcome leaves this
                // screen open.
                if (resultCode == RESULT_OK) {
                    finishWithResult(106);
                }
                break;
            case 304://售后
                if (resultCode == RESULT_OK) {
                    finishWithResult(107);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderNo) {
        // Posts the order number to the cancel endpoint. The loading dialog opens in onStart and
        // is closed in both onSuccess and onError, so it does not stay up either way.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);

        HttpUtils.post(this, "取消商城订单", ApiUrls.mallOrderCancelUrl, paramMap, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }


            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("取消商城订单返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallOrderDetailActivity.this, "已取消");
                    // A successful cancel ends this screen with 104 so the caller can update that
                    // order.
                    finishWithResult(104);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderNo) {
        // Same request pattern as cancelOrder, against the delete endpoint.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);

        HttpUtils.post(this, "删除商城订单", ApiUrls.mallOrderDeleteUrl, paramMap, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }


            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("删除商城订单返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderDetailActivity.this, result, false);
                if (resultInfo.isOK()) {
                    ToastUtils.show(MallOrderDetailActivity.this, "删除成功");
                    // A successful delete also uses 104, so the caller gets the same code for
                    // cancel, delete and countdown expiry.
                    finishWithResult(104);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 确认收货
     */
    private void confirmGoods(final String orderNo, final List<MallOrderGoods> goodsList) {
        // The parameters are final because the anonymous callback reads them when the response
        // arrives.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderNo", orderNo);

        HttpUtils.post(this, "确认收货", ApiUrls.mallOrderConfirmGotGoodsUrl, paramMap, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("确认收货返回结果：" + result);

                ResultInfo resultInfo = HttpUtils.parseResult(MallOrderDetailActivity.this, result, false);
                // A server-side failure shows the error message, with "操作失败" as the fallback text;
                // success goes on straight to the comment screen with the goods captured above.
                if (!resultInfo.isOK()) {//失败
                    HttpUtils.showError(MallOrderDetailActivity.this, resultInfo.getErrorMsg(), "操作失败");
                } else {//成功，转到评论
                    goToComment(orderNo, goodsList);
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                // Unlike cancel and delete, a network error here also shows a failure toast.
                ToastUtils.show(MallOrderDetailActivity.this, "操作失败");
            }
        });
    }

    /**
     * 转到订单评价
     */
    private void goToComment(String orderNo, List<MallOrderGoods> goodsList) {
        // Passes the order number and its goods; the cast picks the Serializable overload of
        // putExtra. The result returns under request code 302, which onActivityResult turns into
        // 105.
        Intent intent = new Intent(this, MallOrderCommentActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("goodsList", (Serializable) goodsList);
        startActivityForResult(intent, 302);
    }

    /**
     * 订单倒计时
     */
    private void startCountDown(long timeDiff) {
        // The tick interval is fixed at 1000 ms, to match the per-second text in onTick.
        countDownTimer = new OrderCountDownTimer(timeDiff, 1000);
        countDownTimer.start();
    }

    /**
     * 带返回的结束
     */
    private void finishWithResult(int resultCode) {
        // Every result intent carries the order number, so the caller can tell which order the
        // result code is about.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("orderNo", orderNo);
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks, and stops onFinish from calling finishWithResult
        // after the activity has been destroyed.
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default finish never runs and the caller always
        // gets code 103 with the order number.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            finishWithResult(103);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
