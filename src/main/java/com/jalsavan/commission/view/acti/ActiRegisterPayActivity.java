/*
 * Runs a partner registration payment screen: it reads the agent type, amount and phone from the
 * launching intent, shows the amount and loads a server-supplied description. The first tap on the
 * pay button submits an agent application. A returned order number arms the button and opens a
 * list of payment methods. A chosen method triggers a fetch of a signing secret, then a signed
 * order submission, then an Alipay or WeChat payment. Results come back through a main-thread
 * handler, a local broadcast, or an activity result followed by a delayed server query. Every
 * success path ends in onPaySuccess, which opens the result screen and finishes; orderNo,
 * orderReady, agentType and money are the state shared along the way.
 */
package com.jalsavan.commission.view.acti;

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

/**
 * Acts as its own click listener, but onClick only reacts to the pay button; other views routed
 * here fall through the switch untouched.
 */
public class ActiRegisterPayActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView moneyText;
    private TextView payButton;
    private TextView descText;

    private RecyclerView payModeList;
    private Dialog payModeDialog;//支付方式选择的dialog

    //传递过来的参数
    private int agentType;
    /**
     * Read once in initOther with a default of 0.0 and never changed afterwards; submitPayOrder
     * sends it through String.valueOf in both the signed string and the amount parameter, so the
     * two always carry the same text.
     */
    private double money;
    private String phone;

    /**
     * Stays empty until applyForAgent receives a non-empty orderNo; submitPayOrder,
     * startChinapnrPay and queryPayResult all read it from here, so none of them should run before
     * that.
     */
    private String orderNo = "";
    /**
     * Used only as the fallback when the intent carries no agentType extra.
     */
    private final int defaultAgentType = 1;

    /**
     * Once set by a successful application it is never reset, so later pay taps skip the
     * application and reuse the same orderNo.
     */
    private boolean orderReady = false;

    /**
     * Created lazily by showLoading and dismissed by hideLoading; it covers the wait after the
     * external checkout returns and the server result query.
     */
    private Dialog loadingDialog3;//显示加载下的dialog

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acti_register_pay;
    }

    @Override
    protected void initView() {
        this.setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),ContextCompat.getColor(this,R.color.white),true);
        this.setTitleBar("示例宝合伙人支付",true);
        this.moneyText = (TextView) this.findViewById(R.id.txt_money);
        this.payButton = (TextView) this.findViewById(R.id.txt_pay);
        this.descText = (TextView) this.findViewById(R.id.txt_desc);
    }

    @Override
    protected void initData() {
        this.payButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // With no agentType extra this becomes 1, which applyForAgent maps to zd=1, dk=0.
        this.agentType = extras.getInt("agentType", defaultAgentType);
        this.money = extras.getDouble("money", 0.0D);
        this.phone = extras.getString("phone", "");

        this.moneyText.setText("¥" + NumberUtils.format(this.money, 2));

        // WeChat results reach this screen only through this local broadcast action; the matching
        // unregister is in onDestroy, so registration and removal stay paired with the activity's
        // life.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPayResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void initListener() {
        // Loads the description as soon as listeners are set up, independent of any payment step.
        this.loadRegisterRights();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pay:
                // Before an order exists the tap applies for the agent role; after that it goes
                // straight to choosing a payment method.
                if (this.orderReady) {
                    this.loadPayMethods();
                } else {
                    this.applyForAgent();
                }
                break;
        }
    }

    /**
     * 加载活动注册权益说明
     */
    private void loadRegisterRights() {
        final String tag = "活动注册权益";
        String url = ApiUrls.h5ConfigUrl;
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.polystone.act.describe");
        HttpUtils.get(this, tag, url, params, new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.info( tag + "返回结果：" + data);
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    String array = info.getData();
                    // On an empty value or a failed response the description keeps whatever the
                    // layout set; no error is shown for this request.
                    if (!ValidateUtils.isEmpty(array)) {
                        descText.setText(array);
                    }
                }
            }
        });
    }

    /**
     * 加载可用的支付方法列表
     */
    private void loadPayMethods() {
        final String tag = "支付方式列表";
        String url = ApiUrls.payMethodUrl;
        // Sends no query parameters; the method list does not depend on the order or amount.
        Map<String, String> params = null;
        HttpUtils.get(this, tag, url, params, new StringCallback(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();

                String data = response.body();
                LogUtils.info(tag + "返回结果：" + data);
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    String array = info.getData();
                    List<PayMode> payModes = JsonUtils.fromJsonArray(array, PayMode[].class);
                    // An empty or unparsable list just leaves the screen as it is, since the
                    // loading dialog was already dismissed above.
                    if (!ValidateUtils.isListEmpty(payModes)) {
                        showPayModeDialog(payModes);
                    }
                } else {
                    HttpUtils.showError(ActiRegisterPayActivity.this, info.getErrorMsg(), "抱歉，目前无法支付");
                }
            }
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示支付方式dialog
     */
    private void showPayModeDialog(final List<PayMode> payModes) {
        // The dialog and its RecyclerView are built only on the first call; later calls reuse them
        // and only swap in a new adapter, so the list always reflects the latest server response.
        if (this.payModeDialog == null) {
            View view = this.getLayoutInflater().inflate(R.layout.view_dialog_apply_agent_choose_pay, null);
            this.payModeList = (RecyclerView) view.findViewById(R.id.recyclerview_pay_mode);
            this.payModeList.setLayoutManager(new LinearLayoutManager(this));
            this.payModeDialog = DialogHelper.createBottomDialog(this, view, 0, 0);
        }
        final PayModeAdapter adapter = new PayModeAdapter(this, payModes);
        this.payModeList.setAdapter(adapter);
        // The listener indexes the same payModes list the adapter was built from, so position maps
        // directly to the tapped entry.
        adapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                payModeDialog.dismiss();
                //处理支付
                fetchSignSecret(payModes.get(position).getPayType());
            }
        });
        this.payModeDialog.show();
    }

    /**
     * 申请代理
     */
    private void applyForAgent() {
        final String tag = "申请另一个代理商";
        String url = ApiUrls.h5ApplyUrl;
        Map<String, String> params = new HashMap<>();
        params.put("phone", this.phone);

        // agentType 1 sends zd=1, dk=0; 4 sends zd=0, dk=1; 2 sends zd=0, dk=2. Any other value
        // sends only the phone.
        switch (this.agentType) {
            case 1:
                params.put("zd", "1");
                params.put("dk", "0");
                break;
            case 4:
                params.put("zd", "0");
                params.put("dk", "1");
                break;
            case 2:
                params.put("zd", "0");
                params.put("dk", "2");
                break;
        }
        HttpUtils.post(this, tag, url, params, new StringCallback(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.info(tag + "返回结果：" + data);
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    // Agent type 4 needs no payment, so a successful application goes straight to
                    // onPaySuccess without setting orderNo or orderReady.
                    if (ActiRegisterPayActivity.this.agentType == 4) {
                        //不需要支付
                        dismissLoadingDialog();
                        onPaySuccess();

                    } else {
                        //继续调用支付
                        try {
                            // The data must be a JSON object; a parse failure is caught, the
                            // loading dialog is closed and orderReady stays false, so the next tap
                            // applies again.
                            JSONObject object  = new JSONObject(info.getData());
                            orderNo = object.optString("orderNo");
                            if (!ValidateUtils.isEmpty(orderNo)) {
                                // Set before loading methods so that if the user closes the method
                                // dialog, the next tap reuses this order instead of applying
                                // again. The loading dialog is left open here; loadPayMethods
                                // shows it in its own onStart and closes it on each of its
                                // outcomes.
                                orderReady = true;
                                loadPayMethods();
                            } else {
                                dismissLoadingDialog();
                                ToastUtils.showLong(ActiRegisterPayActivity.this, "目前无法申请");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
                    }
                } else {
                    dismissLoadingDialog();
                    HttpUtils.showError(ActiRegisterPayActivity.this, info.getErrorMsg(), "目前无法申请");
                }
            }
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取支付签名密钥
     * @param payType 支付方式
     */
    private void fetchSignSecret(final int payType) {
        final String tag = "支付密钥";
        String url = ApiUrls.h5ConfigUrl;
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.polystone.validate.sign.secret");
        HttpUtils.get(this, tag, url, params, new StringCallback(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                // 返回内容含签名密钥，不写入日志
                LogUtils.info(tag + "返回结果");
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    String signPass = info.getData();
                    // An empty secret or a failed response only closes the loading dialog; the
                    // user gets no message and can pick a method again.
                    if (ValidateUtils.isEmpty(signPass)) {
                        dismissLoadingDialog();
                    } else {
                        //继续调用支付
                        submitPayOrder(payType, signPass);
                    }
                } else {
                    dismissLoadingDialog();
                }
            }
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 提交支付订单
     * @param payType 支付方式
     * @param secret 支付验证密钥
     */
    private void submitPayOrder(final int payType, String secret) {
        final String tag = "支付信息";
        //计算sign
        int tradeType = 1;
        // agentType 1 gives tradeType 1, 2 gives 2, anything else 0. Type 4 never gets here,
        // because its application finishes the screen without an order.
        if (this.agentType == 1) {
            tradeType = 1;
        } else if (this.agentType == 2) {
            tradeType = 2;
        } else {
            tradeType = 0;
        }
        // Fields are joined with "|" in the same order as the request parameters, with the secret
        // last. For example, orderNo "A1", agentType 2, payType 5, money 99.0 and secret s give
        // "A1|2|5|99.0|s". The secret goes only into the signature, never into the parameters.
        String signStr = this.orderNo + "|" + tradeType + "|" + payType + "|" + this.money + "|" + secret;
        String signature = SignUtils.sign(signStr,"utf-8");
        LogUtils.debug("signature:" + signature);

        String url = ApiUrls.h5OrderPayV2NewUrl;
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", this.orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(payType));
        params.put("amount", String.valueOf(this.money));
        params.put("signature", signature);

        HttpUtils.post(this, tag, url, params, new StringCallback(){
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String data = response.body();
                LogUtils.info(tag + "返回结果：" + data);
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    String param = info.getData();
                    // Any payType other than 5 or 2 ends here with the dialog closed and nothing
                    // launched.
                    if (payType == 5) {//支付宝
                        startAlipayPay(param);
                    } else if (payType == 2){//微信
                        startWechatPay(param);
                    }
                } else {
                    HttpUtils.showError(ActiRegisterPayActivity.this, info.getErrorMsg(), "支付失败");
                }
            }
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(ActiRegisterPayActivity.this, "支付失败");
            }
        });
    }

    /**
     * 显示加载弹窗
     */
    private void showLoading() {
        // Reuses one dialog instance so repeated calls never stack several dialogs.
        if (loadingDialog3 == null) {
            loadingDialog3 = DialogHelper.createProgressDialogWithMessage(this, "处理中...");
        }
        loadingDialog3.show();
    }

    /**
     * 隐藏加载弹窗
     */
    private void hideLoading() {
        if (loadingDialog3 != null) loadingDialog3.dismiss();
    }
    /**
     * 页面跳转结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // 302 is the request code used by startChinapnrPay. The returned extras are only
            // logged; the real outcome comes from queryPayResult after a 2500 ms wait, with the
            // loading dialog shown meanwhile. A null data intent does nothing.
            case 302:
                if (data != null) {
                    String value=data.getStringExtra("return_chianpnr_pay_way");
                    String paramInfo=data.getStringExtra("pay_param_info_key");
                    LogUtils.debug("汇付支付结果-> type:" + value +
                            " , paramInfo:" + paramInfo);
                    showLoading();
                    // The no-argument Handler binds to the main thread's looper because
                    // onActivityResult runs there, so queryPayResult starts on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 2500);
                }
                break;
        }
    }

    /**
     * 接入汇付支付
     */
    private void startChinapnrPay() {
        try {
            // The SDK is initialised on every call, right before the checkout screen is launched.
            SdkManager.initSdk(this.getApplication(),"YOUR_CHINAPNR_MERCHANT_ID",
                    "http://finance.chinapnr.com/npay/cashierRequest/init");
            Map<String, String> params = new HashMap<>();
            params.put("orderNo", this.orderNo);
            // paymentType and tradeType are fixed at "1" here whatever the agentType; only orderNo
            // and money vary.
            params.put("paymentType", String.valueOf(1));
            params.put("tradeType", "1");
            params.put("tradeMoney", String.valueOf(this.money));
            String paramInfo = JsonUtils.toJson2(params);

            Intent intent = new Intent(this,PayWayActivity.class);
            intent.putExtra("chinapnr_pay_way_key",2438);
            intent.putExtra("pay_param_info_key",paramInfo);
            intent.putExtra("apppay_url_key",ApiUrls.mallH5AlipayUrl);
            // Any exception while preparing the intent is only printed, so the user sees nothing
            // and no payment starts.
            this.startActivityForResult(intent, 302);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接入支付宝支付
     */
    private void startAlipayPay(final String payInfo) {
        // payV2 blocks until the user finishes in the Alipay SDK, so it runs on a new thread. The
        // result map is posted to payHandler because the toast and screen change must happen on
        // the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //支付
                PayTask alipay = new PayTask(ActiRegisterPayActivity.this);
                Map<String,String> result = alipay.payV2(payInfo, true);
                LogUtils.debug(result.toString());
                //转发到主线程
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        //启动支付线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during field initialisation while the activity is built on the main thread, so
     * handleMessage runs on that thread. The message's obj is cast unchecked to the map that
     * startAlipayPay sends.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = result.getResultStatus();
                    // Only status "9000" leads to onPaySuccess; any other status, or a null one,
                    // gives the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        onPaySuccess();
                    } else {
                        //支付失败
                        ToastUtils.show(ActiRegisterPayActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 接入微信支付
     */
    private void startWechatPay(String param) {
        try {
            // The API object is created and registered on every payment. A JSON parse error is
            // caught and printed, so no request is sent and the user sees no message.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");

            JSONObject jsonObject = new JSONObject(param);
            PayReq request = new PayReq();
            // The server's "package" key fills packageValue and "paySign" fills sign; optString
            // gives an empty string for any missing key.
            request.appId = jsonObject.optString("appId");
            request.partnerId = jsonObject.optString("partnerId");
            request.prepayId = jsonObject.optString("prepayId");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("nonceStr");
            request.timeStamp = jsonObject.optString("timeStamp");
            request.sign = jsonObject.optString("paySign");

            msgApi.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信支付结果回调
     */
    private BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1 and shows the failure toast; codes other than 0, -1
            // and -2 are ignored silently.
            int errCode = intent.getIntExtra("errCode", -1);
            LogUtils.debug("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0:
                    //支付成功
                    onPaySuccess();
                    break;
                case -1:
                    //支付失败
                    ToastUtils.show(ActiRegisterPayActivity.this, "支付失败");
                    break;
                case -2:
                    //支付取消
                    ToastUtils.show(ActiRegisterPayActivity.this, "支付取消");
                    break;
            }
        }
    };

    /**
     * 查询支付结果
     */
    private void queryPayResult() {
        final String tag = "检查支付结果";
        String url = ApiUrls.mallH5PayRespUrl;
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", this.orderNo);
        // tradeType is fixed at "1" here, matching the value startChinapnrPay sends.
        params.put("tradeType", "1");

        HttpUtils.post(this, tag, url, params, new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                String data = response.body();
                LogUtils.info(tag + "返回结果：" + data);
                ResultInfo info = HttpUtils.parseResult(ActiRegisterPayActivity.this, data, false);
                if (info.isOK()) {
                    JSONObject object = JsonUtils.parseJsonObject(info.getData());
                    if (object == null) {
                        hideLoading();
                        return;
                    }
                    // Only orderStatus 10 counts as paid. A missing field becomes -1, and it, like
                    // every other failure branch here, only hides the loading dialog without a
                    // message.
                    int orderStatus = object.optInt("orderStatus", -1);
                    if (orderStatus == 10) {
                        //支付成功
                        onPaySuccess();
                    } else {
                        //支付失败
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
            }
            @Override
            public void onError(Response<String> response) {
                hideLoading();
            }
        });
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // Closes only the dialog managed by showLoading, then opens the result screen with the
        // agent type, sets RESULT_OK for the caller and finishes this screen.
        hideLoading();
        Intent intent = new Intent(this, ActiRegisterPayResultActivity.class);
        intent.putExtra("agentType", this.agentType);
        this.startActivity(intent);
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it is not left attached to a destroyed window, and the
        // receiver is removed to match the registration made in initOther.
        hideLoading();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPayResultReceiver);
    }
}
