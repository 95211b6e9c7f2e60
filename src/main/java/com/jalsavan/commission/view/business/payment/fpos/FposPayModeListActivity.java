/*
 * Lets the user pick how to pay a mall order, then carries out the chosen payment. On start it
 * reads the order number, amount, time and trade type from the launching intent. It fetches the
 * account balance, and only after that the list of pay modes, with pay type 3 preselected. Type 3
 * first makes sure a trade password exists and collects it on another screen; types 5 and 2 skip
 * the password; both paths then fetch a signing secret, post a signed pay order, and pass the
 * returned data to the Alipay SDK, the WeChat SDK, or straight to the result screen. Types 1 and 6
 * open the chinapnr cashier instead, after which the server is asked for the order status.
 * Successful outcomes go through goToResult, which finishes with RESULT_OK, while cancelling or a
 * failed status check finishes with result code 103.
 */
package com.jalsavan.commission.view.business.payment.fpos;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chinapnr.android.paysdk.PayWayActivity;
import chinapnr.android.paysdk.SdkManager;

import com.alipay.sdk.app.PayTask;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.MallPayMode;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.alipay.AlipayResult;
import com.jalsavan.commission.utils.sign.SignUtils;
import com.jalsavan.commission.view.adapter.MallPayModeAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.withdraw.CheckTradePswActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城订单支付方式列表
 */
public class FposPayModeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Account balance set by loadBalance; it stays 0.0 until a non-negative value arrives, and
     * onPayClick compares it with orderMoney when pay type 3 is chosen.
     */
    private double balance = 0.0;

    private LinearLayout loadingLayout;
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private TextView payButton;

    /**
     * Progress dialog used by showLoading and hideLoading around the cashier status check; it is
     * created once and reused, and is separate from the base class loading dialog that wraps the
     * requests.
     */
    private Dialog dialog;

    /**
     * Order amount, trade type, number and time are read from the launching intent in initOther;
     * missing extras leave the amount and time at 0 and tradeType at -1.
     */
    private double orderMoney;
    private int tradeType;
    private String orderNo;
    private long orderTime;

    /**
     * Pay modes returned by the server; the chosen one is whichever has its choose flag set, as
     * read by getSelectedPayMode.
     */
    private List<MallPayMode> payModes;
    private MallPayModeAdapter adapter;

    private final int payRequestCode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fpos_pay_mode_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("选择支付方式", true);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        payButton = (TextView) findViewById(R.id.txt_pay);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        payButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        orderMoney = getIntent().getDoubleExtra("orderMoney", 0);
        orderNo = getIntent().getStringExtra("orderNo");
        orderTime = getIntent().getLongExtra("orderTime", 0);
        tradeType = getIntent().getIntExtra("tradeType", -1);
        // WeChat results arrive as a local broadcast with this action; the registration must stay
        // paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void initListener() {
        // Only the balance is requested here; the pay-mode list is requested from inside the
        // balance callback, so the two always load in that order.
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pay://支付
                onPayClick();
                break;
            case R.id.lLayout_back://返回
                confirmCancelPay();
                break;
        }
    }

    /**
     * 获取余额信息
     */
    private void loadBalance() {
        // The loading layout shown here is hidden only once a non-empty pay-mode list arrives, so
        // a failed balance request leaves it visible.
        HttpUtils.get(this, "余额信息", ApiUrls.cartPayBalanceUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("余额信息返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    try {
                        // Example: data "12.50" sets balance to 12.5 and triggers loadPayModes,
                        // while "-1" or "abc" stop here without loading any pay modes.
                        double d = Double.parseDouble(resultInfo.getData());
                        if (d >= 0) {
                            balance = d;
                            loadPayModes();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取支付方式列表
     */
    private void loadPayModes() {
        HttpUtils.get(this, "商城支付方式列表", ApiUrls.cartPayMethodUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("商城支付方式列表返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    payModes = JsonUtils.fromJsonArray(resultInfo.getData(), MallPayMode[].class);
                    // An empty or missing list leaves the loading layout up and no adapter
                    // attached, so onPayClick then finds no selection.
                    if (!ValidateUtils.isListEmpty(payModes)) {
                        loadingLayout.setVisibility(View.GONE);
                        // 默认选中余额支付
                        for (MallPayMode mode : payModes) {
                            if (mode.getPayType() == 3) {
                                mode.setChoose(true);
                                break;
                            }
                        }
                        adapter = new MallPayModeAdapter(FposPayModeListActivity.this, payModes, true);
                        recyclerView.setAdapter(adapter);
                        // The balance is handed to the adapter after it is attached, which is why
                        // an explicit refresh follows.
                        adapter.setBalance(balance);
                        adapter.notifyDataSetChanged();
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The adapter was built on payModes, and getSelectedPayMode reads
                                // the choose flags from that list, so the selection must end up
                                // reflected there.
                                adapter.selectItem(position);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 302 comes from the chinapnr cashier started in startPayWay; 303 comes from
        // the trade-password screen started in checkTradePswSet.
        switch (requestCode) {
            case 302://汇付支付结果
                if (data != null) {
                    LogUtils.info("汇付支付结果-> type:" + data.getStringExtra("return_chianpnr_pay_way") + " , paramInfo:" + data.getStringExtra("pay_param_info_key"));
                    showLoading();
                    // The status query runs 2500 ms later while the progress dialog shows; with no
                    // result intent nothing is queried and the screen stays as it was.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPayResult();
                        }
                    }, 2500);
                }
                break;
            case 303:
                if (resultCode == RESULT_OK) {
                    // The entered password is carried through fetchSignSecret into the pay-order
                    // request as tradePwd.
                    String tradePsw = data.getStringExtra("psw");
                    fetchSignSecret(tradePsw);
                }
                break;
        }
    }

    /**
     * 检查是否设置交易密码
     */
    private void checkTradePswSet() {
        // Runs only for balance payment (type 3), after onPayClick has already confirmed that the
        // balance covers the order.
        HttpUtils.get(this, "检查是否设置交易密码", ApiUrls.tradePwdCheckUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("检查是否设置交易密码返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                if (resultInfo.isOK()) {
                    // Data "false" means no password is set: the dialog can open the
                    // password-setting screen, and payment does not continue from there. Any other
                    // data opens the password check screen for result 303.
                    if ("false".equals(resultInfo.getData())) {
                        new AlertDialogBuilder(FposPayModeListActivity.this)
                                .setTitle("提示")
                                .setMessage("您还未设置交易密码", true)
                                .setPositiveButton("去设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(FposPayModeListActivity.this, ModTradePswActivity.class);
                                        i.putExtra("phone", AgentSession.getAgentPhone(FposPayModeListActivity.this));
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        Intent i = new Intent(FposPayModeListActivity.this, CheckTradePswActivity.class);
                        startActivityForResult(i, 303);
                        overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 获取选中的支付方式
     */
    private MallPayMode getSelectedPayMode() {
        // Returns the first mode whose choose flag is set, or null before the list has loaded or
        // when no mode is chosen.
        if (payModes == null) {
            return null;
        }
        for (MallPayMode mode : payModes) {
            if (mode.isChoose()) {
                return mode;
            }
        }
        return null;
    }

    /**
     * 支付
     */
    private void onPayClick() {
        // The balance check for type 3 runs before its password flow, so an insufficient balance
        // never reaches the server. Example: balance 50.0 and orderMoney 80.0 with type 3 shows
        // "余额不足". Types other than 1, 2, 3, 5 and 6 do nothing.
        MallPayMode mode = getSelectedPayMode();
        if (mode == null) {
            ToastUtils.show(this, "请选择支付方式");
        } else if (mode.getPayType() == 3 && balance < orderMoney) {
            ToastUtils.show(this, "余额不足");
        } else if (mode.getPayType() == 3) {
            checkTradePswSet();
        } else if (mode.getPayType() == 5 || mode.getPayType() == 2) {
            // Types 5 and 2 need no trade password, so an empty string is sent as tradePwd.
            fetchSignSecret("");
        } else if (mode.getPayType() == 1 || mode.getPayType() == 6) {
            startPayWay();
        }
    }

    /**
     * 获取支付密钥
     */
    private void fetchSignSecret(final String tradePsw) {
        Map<String, String> params = new HashMap<>();
        // This config key asks the server for the secret that requestPayOrder appends to the
        // signed string.
        params.put("key", "com.polystone.validate.sign.secret");
        HttpUtils.get(this, "支付密钥", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                // On a failed result or a blank secret the dialog is closed and no order is
                // requested; on success the dialog stays open and requestPayOrder's callbacks
                // close it.
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                } else {
                    String secret = resultInfo.getData();
                    if (ValidateUtils.isBlank(secret)) {
                        dismissLoadingDialog();
                    } else {
                        requestPayOrder(tradePsw, secret);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }

        });
    }


    /**
     * 请求支付订单
     */
    private void requestPayOrder(String tradePwd, String secret) {
        // The selection is read again when the secret arrives, so the pay type used is the one
        // chosen at that moment.
        final int payType = getSelectedPayMode().getPayType();

        // Fields are joined with '|' in this fixed order, and the same values are also sent as
        // separate parameters. Example: order "A1", trade type 4, pay type 5, amount 80.0 and
        // secret s give "A1|4|5|80.0|s". The amount uses Double's string form, so 80 appears as
        // "80.0" in both places.
        String signStr = orderNo + "|" + tradeType + "|" + payType + "|" + orderMoney + "|" + secret;

        String signature = SignUtils.sign(signStr, "utf-8");
        LogUtils.info("signature:" + signature);

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(payType));
        params.put("amount", String.valueOf(orderMoney));
        params.put("signature", signature);
        params.put("tradePwd", tradePwd);

        HttpUtils.post(this, "支付信息", ApiUrls.h5OrderPayV2NewUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("支付信息返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(FposPayModeListActivity.this, resultInfo.getErrorMsg(), "支付失败");
                } else {
                    String data = resultInfo.getData();
                    // The returned data is the order string for the Alipay SDK when the type is 5,
                    // and pay JSON for WeChat when it is 2. Type 3 has no third-party step and
                    // goes straight to the result screen.
                    if (payType == 5) {
                        payWithAlipay(data);
                    } else if (payType == 2) {
                        payWithWechat(data);
                    } else if (payType == 3) {
                        goToResult();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure only shows a toast, so the user stays here and can pay again.
                dismissLoadingDialog();
                ToastUtils.show(FposPayModeListActivity.this, "支付失败");
            }
        });
    }

    /**
     * 开始支付方式
     */
    private void startPayWay() {
        // Initialises the chinapnr SDK on each call and packs the order fields as JSON for the
        // cashier to send back to the server. It then starts the cashier for request code 302; any
        // exception is only logged, and the user stays on this screen.
        try {
            //添加初始化接口
            SdkManager.initSdk(getApplication(), "YOUR_MERCHANT_ID", "http://finance.chinapnr.com/npay/cashierRequest/init");

            Map<String, String> params = new HashMap<>();
            //订单号
            params.put("orderNo", orderNo);
            //支付方式
            params.put("paymentType", getSelectedPayMode().getPayType() + "");
            //交易类型
            params.put("tradeType", tradeType + "");
            //金额
            params.put("amount", orderMoney + "");
            //把服务器需要的参数转为json字符串
            String paramInfo = JsonUtils.toJson2(params);

            //启动汇天下收银台
            Intent mainIntent = new Intent(this, PayWayActivity.class);
            mainIntent.putExtra("chinapnr_pay_way_key", 2438);
            //汇付服务器调用商家服务器时需要的参数信息
            mainIntent.putExtra("pay_param_info_key", paramInfo);
            //商家服务器APP支付交易的URL
            mainIntent.putExtra("apppay_url_key", ApiUrls.mallH5AlipayNewUrl);
            //启动收银台界面
            startActivityForResult(mainIntent, 302);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so Alipay results posted from the worker
     * thread in payWithAlipay are handled on the UI thread; message 1 carries the raw result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 获取交易结果
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        goToResult();
                    } else {
                        // Any status other than "9000" shows the same failure toast and leaves the
                        // user here, able to retry.
                        ToastUtils.show(FposPayModeListActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void payWithAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // back through handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FposPayModeListActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.info(result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    private void payWithWechat(String orderJson) {
        try {
            // Fields are copied from the server JSON by name, and optString turns a missing key
            // into an empty string. Invalid JSON is only logged. The payment result does not come
            // back here; it arrives through the broadcast handled by payResultReceiver.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            final JSONObject json = new JSONObject(orderJson);
            PayReq request = new PayReq();
            request.appId = json.optString("appId");
            request.partnerId = json.optString("partnerId");
            request.prepayId = json.optString("prepayId");
            request.packageValue = json.optString("package");
            request.nonceStr = json.optString("nonceStr");
            request.timeStamp = json.optString("timeStamp");
            request.sign = json.optString("paySign");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查支付结果
     */
    private void checkPayResult() {
        // Only orderStatus 10 opens the result screen. An error response, unparsable data, a
        // missing status (read as -1) or any other value shows an error and finishes with result
        // 103.
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        HttpUtils.post(this, "检查支付结果", ApiUrls.mallH5PayRespNewUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("检查支付结果返回结果：" + result);
                ResultInfo resultInfo = HttpUtils.parseResult(FposPayModeListActivity.this, result, false);
                if (!resultInfo.isOK()) {
                    HttpUtils.showError(FposPayModeListActivity.this, resultInfo.getErrorMsg(), "支付异常");
                    finishWithCancel();
                } else {
                    JSONObject json = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (json == null) {
                        ToastUtils.show(FposPayModeListActivity.this, "支付异常");
                        finishWithCancel();
                    } else {
                        int orderStatus = json.optInt("orderStatus", -1);
                        if (orderStatus != 10) {
                            ToastUtils.show(FposPayModeListActivity.this, "支付异常");
                            finishWithCancel();
                        } else {
                            goToResult();
                        }
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.show(FposPayModeListActivity.this, "支付异常");
                finishWithCancel();
            }
        });

    }

    /**
     * 显示加载提示框
     */
    private void showLoading() {
        // Created lazily and kept, so hideLoading always dismisses the same dialog that was shown.
        if (dialog == null) {
            dialog = DialogHelper.createProgressDialogWithMessage(FposPayModeListActivity.this, "处理中...");
        }
        dialog.show();
    }

    /**
     * 隐藏加载提示框
     */
    private void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 跳转至支付结果页面
     */
    private void goToResult() {
        // Closes the cashier progress dialog, opens the result screen with the order number and
        // time, and reports RESULT_OK to the caller before this screen finishes.
        hideLoading();
        Intent i = new Intent(this, FposPayResultActivity.class);
        i.putExtra("orderNo", orderNo);
        i.putExtra("orderTime", orderTime);
        startActivity(i);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 取消支付，关闭支付，返回到上个页面
     */
    private void finishWithCancel() {
        hideLoading();
        // Result code 103 is set both for a user cancel and for a failed cashier status check, as
        // opposed to RESULT_OK from goToResult.
        setResult(103);
        finish();
    }

    /**
     * 支付结果广播接收器，接收微信支付结果
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode reads as -1 and shows the failure toast; codes other than 0, -2
            // and -1 are ignored. Only code 0 leaves this screen.
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.info("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0://用户支付成功
                    goToResult();
                    break;
                case -2://用户取消支付
                    ToastUtils.show(FposPayModeListActivity.this, "支付取消");
                    break;
                case -1://支付异常
                    ToastUtils.show(FposPayModeListActivity.this, "支付失败");
                    break;
            }
        }
    };

    /**
     * 确认取消支付
     */
    private void confirmCancelPay() {
        // Choosing 取消支付 finishes with result 103; 继续支付 only closes the dialog.
        new AlertDialogBuilder(this)
                .setMessage("是否取消支付？", true)
                .setPositiveButton("取消支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithCancel();
                    }
                })
                .setNegativeButton("继续支付", null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here, so it opens the confirm dialog instead of finishing
            // the activity.
            case KeyEvent.KEYCODE_BACK://返回按钮
                confirmCancelPay();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration in initOther.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

}
