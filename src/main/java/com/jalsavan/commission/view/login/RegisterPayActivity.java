/*
 * Runs the paid sign-up step for an agent role. It reads the role, price and phone from the
 * launching intent and shows a per-role description from a config endpoint. On the pay button it
 * creates an application order, lists payment methods in a bottom dialog, fetches a signing
 * secret, submits a signed payment and hands the returned data to the Alipay or WeChat SDK. The
 * order number and the orderCreated flag are set once by the apply call and shared by every later
 * step. Results arrive by a handler message (Alipay), a local broadcast (WeChat) or
 * onActivityResult plus a status poll (chinapnr cashier), and each success goes to openResultPage.
 */
package com.jalsavan.commission.view.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chinapnr.android.paysdk.PayWayActivity;
import chinapnr.android.paysdk.SdkManager;

import com.alipay.sdk.app.PayTask;
import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.PayMode;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.alipay.AlipayResult;
import com.jalsavan.commission.utils.sign.SignUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.view.adapter.PayModeAdapter;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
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

public class RegisterPayActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleText, payButton, typeInfoText, moneyText, descText;
    private RecyclerView payModeList;

    /**
     * Role code from the intent. Only 1, 2 and 4 are handled by the switches below, and it selects
     * the labels, the apply flags and the tradeType sent with the payment.
     */
    private int agentType;
    /**
     * Amount shown and paid. Both the signed text and the amount parameter turn it into a string
     * the same way, so a price of 99 appears as 99.0 in each.
     */
    private double money;
    /**
     * orderNo starts empty and is filled only by a successful apply response. The payment, the
     * signature and the status poll all send it.
     */
    private String phone, orderNo = "";
    private final int defaultType = 1;
    /**
     * Becomes true only when the apply response carries a non-blank order number. After that, pay
     * taps reuse that order instead of applying again.
     */
    private boolean orderCreated = false;
    /**
     * payModeDialog is built on first use and then reused. loadingDialog6 is this class's own
     * progress dialog, separate from the one driven by showLoadingDialog, and only the chinapnr
     * poll and the result page use it.
     */
    private Dialog payModeDialog, loadingDialog6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_pay;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        titleText = (TextView) findViewById(R.id.txt_title);
        moneyText = (TextView) findViewById(R.id.txt_money);
        typeInfoText = (TextView) findViewById(R.id.txt_type_info);
        descText = (TextView) findViewById(R.id.txt_desc);
        payButton = (TextView) findViewById(R.id.txt_pay);
        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        backLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Missing extras fall back to defaults: money 0, phone empty and agentType 0. Type 0
        // matches no case, so the title and description keep the layout's text and no config is
        // fetched.
        Bundle bundle = getIntent().getExtras();
        agentType = bundle.getInt("agentType");
        money = bundle.getDouble("money", 0);
        phone = bundle.getString("phone", "");
        // Each role sets its own labels and asks for its own description key. Type 4 shows the fee
        // as free and relabels the button as an application rather than a payment.
        switch (agentType) {
            case 1:
                //闪电宝
                titleText.setText("闪电宝合伙人支付");
                typeInfoText.setText("认购闪电宝终端号费用");
                moneyText.setText("¥" + NumberUtils.format(money, 2));
                payButton.setText("立即支付");
                fetchConfig("com.jalsavan.register.sdb.inviolable");
                break;
            case 2:
                //卡贷合伙人
                titleText.setText("卡贷超市合伙人支付");
                typeInfoText.setText("卡贷超市合伙人申请费用");
                moneyText.setText("¥" + NumberUtils.format(money, 2));
                payButton.setText("立即支付");
                fetchConfig("com.jalsavan.register.dk.partner.inviolable");
                break;
            case 4:
                //卡贷实习生
                titleText.setText("卡贷超市实习生支付");
                typeInfoText.setText("卡贷超市实习生申请费用");
                moneyText.setText("免费");
                payButton.setText("立即申请");
                fetchConfig("com.jalsavan.register.dk.trainee.inviolable");
                break;
        }
        //广播接收支付结果
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    public void onClick(View view) {
        // Only the back area and the pay button are registered for clicks in initData, so other
        // view ids never reach this switch.
        switch (view.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.txt_pay:
                // The first tap creates the order, and applyAgent then opens the method list
                // itself. Once orderCreated is true a tap only reloads the methods, so cancelling
                // a payment and tapping again does not request a second order.
                if (orderCreated) {
                    loadPayMethods();
                } else {
                    applyAgent();
                }
                break;
        }
    }

    /**
     * Looks up a config value by key and shows it as the description. A failed parse, a blank
     * value or a network error (no onError override) leaves the current text unchanged.
     */
    private void fetchConfig(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        HttpUtils.get(this, "注册权益", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.info("注册权益返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                if (result.isOK()) {
                    String changeList = result.getData();
                    if (!ValidateUtils.isBlank(changeList)) descText.setText(changeList);
                }
            }
        });
    }

    /**
     * 获得支付方式列表
     */
    private void loadPayMethods() {
        // Sends no query parameters. When reached from applyAgent, the loading dialog is already
        // showing, and every outcome here closes it. An empty list closes the spinner without
        // opening the dialog or showing a message.
        HttpUtils.get(this, "支付方式列表", ApiUrls.payMethodUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.info("支付方式列表返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                if (!result.isOK()) {
                    HttpUtils.showError(RegisterPayActivity.this, result.getErrorMsg(), "抱歉，目前无法支付");
                } else {
                    // The data string is parsed as a JSON array of PayMode, one entry per
                    // selectable method.
                    List<PayMode> modes = JsonUtils.fromJsonArray(result.getData(), PayMode[].class);
                    if (!ValidateUtils.isListEmpty(modes)) {
                        showPayModeDialog(modes);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    private void showPayModeDialog(final List<PayMode> payModes) {
        // The dialog view and its RecyclerView are inflated only once. Later calls only swap in a
        // new adapter, so the rows always match the latest response.
        if (payModeDialog == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.view_dialog_apply_agent_choose_pay, null);
            payModeList = (RecyclerView) dialogView.findViewById(R.id.recyclerview_pay_mode);
            payModeList.setLayoutManager(new LinearLayoutManager(this));
            payModeDialog = DialogHelper.createBottomDialog(this, dialogView, 0, 0);
        }
        PayModeAdapter adapter = new PayModeAdapter(this, payModes);
        payModeList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Closing the dialog first, then the chosen mode's payType starts the chain:
                // secret fetch, signed submit, SDK launch.
                payModeDialog.dismiss();
                fetchPaySecret(payModes.get(position).getPayType());
            }
        });
        payModeDialog.show();
    }

    /**
     * 申请另一个代理商
     */
    private void applyAgent() {
        // phone is always sent, and the zd/dk pair encodes the role. For example, type 1 sends zd
        // 1 and dk 0, type 2 sends zd 0 and dk 2, and type 4 sends zd 0 and dk 1. Any other type
        // sends phone alone.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        switch (agentType) {
            case 1:
                params.put("zd", "1");
                params.put("dk", "0");
                break;
            case 2:
                params.put("zd", "0");
                params.put("dk", "2");
                break;
            case 4:
                params.put("zd", "0");
                params.put("dk", "1");
                break;
        }
        HttpUtils.post(this, "申请另一个代理商", ApiUrls.h5ApplyUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.info("申请另一个代理商返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                if (!result.isOK()) {
                    dismissLoadingDialog();
                    HttpUtils.showError(RegisterPayActivity.this, result.getErrorMsg(), "目前无法申请");
                } else {
                    // Type 4 needs no payment, so a successful apply closes the spinner and goes
                    // straight to the result page.
                    if (agentType == 4) {
                        //卡贷实习生
                        dismissLoadingDialog();
                        openResultPage();
                    } else {
                        //获得大订单号
                        try {
                            // For a paid role the spinner stays open and is handed to
                            // loadPayMethods, which closes it. Every other branch closes it here.
                            JSONObject dataObj = new JSONObject(result.getData());
                            orderNo = dataObj.optString("orderNo");
                            if (!ValidateUtils.isBlank(orderNo)) {
                                // The flag is set before the method list is requested, so a later
                                // tap skips applyAgent even if that list request fails.
                                orderCreated = true;
                                loadPayMethods();
                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showLong(RegisterPayActivity.this, "目前无法申请");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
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
     * 获得支付密钥
     *
     * @param payType
     */
    private void fetchPaySecret(final int payType) {
        Map<String, String> params = new HashMap<>();
        // The secret comes from the same config endpoint as the descriptions, under a fixed key,
        // and is fetched again for every payment attempt.
        params.put("key", "com.polystone.validate.sign.secret");
        HttpUtils.get(this, "支付密钥", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                // A failed or blank result only closes the spinner; the user sees no message.
                if (!result.isOK()) {
                    dismissLoadingDialog();
                } else {
                    // On success the spinner is not closed here. submitPayOrder's onSuccess or
                    // onError closes it, so one spinner covers both requests.
                    String secret = result.getData();
                    if (ValidateUtils.isBlank(secret)) {
                        dismissLoadingDialog();
                    } else {
                        //获得支付密钥，正式提交支付订单
                        submitPayOrder(payType, secret);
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
     * 提交支付信息
     *
     * @param payType
     * @param secret  支付密钥
     */
    private void submitPayOrder(final int payType, String secret) {
        // tradeType follows the role: agentType 1 gives 1, agentType 2 gives 2, and anything else,
        // including the free type 4, gives 0.
        int tradeType;
        if (agentType == 1) {
            tradeType = 1;
        } else if (agentType == 2) {
            tradeType = 2;
        } else {
            tradeType = 0;
        }
        //hash
        String signStr = orderNo + "|" + tradeType + "|" + payType + "|" + money + "|" + secret;
        // The signed text joins orderNo, tradeType, payType, money and the secret with '|'. For
        // example, order A1, role 1, Alipay (5) and 99.0 give "A1|1|5|99.0|" followed by the
        // secret. The four fields other than the secret are sent below in the same string form,
        // and the secret itself is not sent.
        String signature = SignUtils.sign(signStr, "utf-8");
        LogUtils.debug("signature:" + signature);

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(payType));
        params.put("amount", String.valueOf(money));
        params.put("signature", signature);
        HttpUtils.post(this, "支付信息", ApiUrls.h5OrderPayV2NewUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String body = response.body();
                LogUtils.info("支付信息返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                if (!result.isOK()) {
                    HttpUtils.showError(RegisterPayActivity.this, result.getErrorMsg(), "支付失败");
                } else {
                    String info = result.getData();
                    // The data is routed by payType: 5 is treated as an Alipay order string and 2
                    // as a WeChat JSON object. Any other type does nothing beyond closing the
                    // spinner.
                    if (payType == 5) {
                        //支付宝支付
                        startAlipayPay(info);
                    } else if (payType == 2) {
                        //微信支付
                        startWechatPay(info);
                    }
                }
            }

            // A network failure on submit is reported with a failure toast, unlike the earlier
            // requests, which close silently.
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(RegisterPayActivity.this, "支付失败");
            }
        });
    }

    /**
     * 显示处理中对话框
     */
    private void showLoading() {
        // Created lazily and reused. hideLoading does nothing if it was never created.
        if (loadingDialog6 == null)
            loadingDialog6 = DialogHelper.createProgressDialogWithMessage(this, "处理中...");
        loadingDialog6.show();
    }

    /**
     * 关闭处理中对话框
     */
    private void hideLoading() {
        if (loadingDialog6 != null)
            loadingDialog6.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 302 is the request code used by startChinapnrPay. Any returned data intent, whose
            // pay way and params are only logged, shows the local spinner and checks the order
            // status after 2500 ms. A null data intent skips the check.
            case 302:
                //汇付支付结果
                if (data != null) {
                    String payWay = data.getStringExtra("return_chianpnr_pay_way");
                    String payParamInfo = data.getStringExtra("pay_param_info_key");
                    LogUtils.debug("汇付支付结果-> type:" + payWay + " , paramInfo:" + payParamInfo);
                    //延迟2.5秒拉取订单状态
                    showLoading();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPayResult();
                        }
                    }, 2500);
                }
                break;
        }
    }

    /**
     * 汇付支付
     */
    private void startChinapnrPay() {
        // Any exception from SDK setup or launch is only printed. In the params, tradeType is
        // fixed at "1" and paymentType at 1, unlike submitPayOrder, which derives tradeType from
        // agentType.
        try {
            SdkManager.initSdk(getApplication(), "YOUR_CHINAPNR_CUST_ID", "http://finance.chinapnr.com/npay/cashierRequest/init");
            Map<String, Object> params = new HashMap<>();
            params.put("orderNo", orderNo);
            params.put("paymentType", String.valueOf(1));
            params.put("tradeType", "1");
            params.put("tradeMoney", String.valueOf(money));
            String paramJsonString = JsonUtils.toJson2(params);
            Intent intent = new Intent(this, PayWayActivity.class);
            intent.putExtra("chinapnr_pay_way_key", 2438);
            intent.putExtra("pay_param_info_key", paramJsonString);
            intent.putExtra("apppay_url_key", ApiUrls.mallH5AlipayUrl);
            startActivityForResult(intent, 302);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void startAlipayPay(final String orderInfo) {
        // PayTask.payV2 waits for the user to finish the Alipay flow, so it runs on a new thread.
        // The result map is sent as message what=1 to payHandler, which runs on the main thread
        // where UI calls are allowed.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(RegisterPayActivity.this);
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.debug(result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param info
     */
    private void startWechatPay(String info) {
        // The app is registered with the WeChat API before the request is sent. Request fields are
        // read from the server JSON, where optString turns absent keys into empty strings. A parse
        // failure is only printed. The outcome comes back through the local broadcast registered
        // in initOther.
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            //拉起微信支付
            JSONObject infoObj = new JSONObject(info);
            PayReq request = new PayReq();
            request.appId = infoObj.optString("appId");
            request.partnerId = infoObj.optString("partnerId");
            request.prepayId = infoObj.optString("prepayId");
            request.packageValue = infoObj.optString("package");
            request.nonceStr = infoObj.optString("nonceStr");
            request.timeStamp = infoObj.optString("timeStamp");
            request.sign = infoObj.optString("paySign");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认支付结果
     */
    private void checkPayResult() {
        // Polls the order with tradeType fixed at "1". Only orderStatus 10 counts as paid and
        // opens the result page, which hides the spinner itself.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("orderNo", orderNo);
        requestParams.put("tradeType", "1");
        HttpUtils.post(this, "检查支付结果", ApiUrls.mallH5PayRespUrl, requestParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                LogUtils.info("检查支付结果返回结果：" + body);
                ResultInfo result = HttpUtils.parseResult(RegisterPayActivity.this, body, false);
                if (!result.isOK()) {
                    hideLoading();
                } else {
                    JSONObject resObj = JsonUtils.parseJsonObject(result.getData());
                    if (resObj == null) {
                        hideLoading();
                    } else {
                        // A missing orderStatus reads as -1. That, any other status, unparsable
                        // data or a request error only hides the spinner, with no message and no
                        // retry.
                        int orderStatus = resObj.optInt("orderStatus", -1);
                        if (orderStatus != 10) {
                            hideLoading();
                        } else {
                            openResultPage();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                hideLoading();
            }
        });
    }

    /**
     * 打开支付结果页面
     */
    private void openResultPage() {
        // Opens the result screen with the same agentType, reports RESULT_OK to the caller and
        // finishes, so going back does not return to the payment screen. Every success path ends
        // here: free apply, Alipay, WeChat and the chinapnr poll.
        hideLoading();
        Intent intent = new Intent(this, RegisterPayResultActivity.class);
        intent.putExtra("agentType", agentType);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it binds to the
     * looper of the thread that builds the activity, the main thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1, the Alipay result map, is handled. Any resultStatus other than 9000
            // shows a failure toast, and the same order is kept for a retry.
            switch (msg.what) {
                case 1:
                    //支付结果
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    //获得同步返回结果
                    String resultStatus = payResult.getResultStatus();
                    //resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        openResultPage();
                    } else {
                        //支付失败
                        ToastUtils.show(RegisterPayActivity.this, "支付失败");
                    }
                    break;
            }
        }
    };

    /**
     * Listens for the "wxPayResultReceiver" local broadcast registered in initOther and removed in
     * onDestroy.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // errCode defaults to -1 when the extra is missing, so such a broadcast is shown as a
            // failure. Codes other than 0, -1 and -2 are ignored.
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.debug("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0:
                    //支付成功
                    openResultPage();
                    break;
                case -1:
                    //支付失败
                    ToastUtils.show(RegisterPayActivity.this, "支付失败");
                    break;
                case -2:
                    //支付取消
                    ToastUtils.show(RegisterPayActivity.this, "支付取消");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the local spinner so it is not left on a destroyed window. Unregistering the
        // receiver stops later WeChat broadcasts from calling openResultPage on this finished
        // activity.
        hideLoading();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }
}
