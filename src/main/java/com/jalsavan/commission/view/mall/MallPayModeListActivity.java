/*
 * Lets the user choose how to pay a mall order whose number, amount, time and goods type arrive as
 * Intent extras, and carries the chosen payment through to a result screen or an exit. Startup
 * fetches the account balance first and only then the pay-mode list, with balance payment (type 3)
 * preselected. Tapping pay sends balance payment through a trade-password check, while Alipay (5)
 * and WeChat (2) go straight to fetching a signing secret and submitting a signed order. Each
 * success route, including the delayed server poll after the ChinaPnR screen returns, ends in
 * onPaySuccess, and failure or cancel ends in exitPayPage. The async callbacks share the payModes
 * selection flags and the lazily created dialog field.
 */
package com.jalsavan.commission.view.mall;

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
import com.jalsavan.commission.entity.ActualAgentLevel;
import com.jalsavan.commission.entity.AgentMall;
import com.jalsavan.commission.entity.MallPayMode;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.alipay.AlipayResult;
import com.jalsavan.commission.utils.sign.SignUtils;
import com.jalsavan.commission.view.adapter.MallPayModeAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.mall.order.MallOrderActivity;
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
 * 功    能:商城支付方式列表页
 */
public class MallPayModeListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView payText;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout backLayout;
    /**
     * Progress dialog created on first showLoading and reused afterwards; forceRelogin also hands
     * it to AgentSession.logout.
     */
    private Dialog dialog;

    /**
     * Stays null until loadPayModes succeeds, and getSelectedPayMode returns null while it is
     * null; the choose flag on each item is the current selection.
     */
    private List<MallPayMode> payModes;
    private MallPayModeAdapter adapter;
    /**
     * balance stays 0 until loadBalance parses a non-negative number, and onPayClick compares it
     * with orderMoney before balance payment.
     */
    private double orderMoney, balance = 0D;
    private String orderNo;
    private long orderTime;
    private int goodsType;//商品类型
    /**
     * initOther overwrites this (4 for goods type 6, else 3); the value goes into the signature,
     * the submit parameters and the result query.
     */
    private int tradeType = 3;//交易类型，默认3
    private final int defaultType = 1;
    /**
     * Read only by exitPayPage to decide whether to open the unpaid-orders list.
     */
    private boolean fromSettle = false;//是否来自订单提交并支付

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_pay_mode_list;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("选择支付方式", true);
        loadingLayout = findViewById(R.id.lLayout_loading);
        backLayout = findViewById(R.id.lLayout_back);
        payText = findViewById(R.id.txt_pay);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        payText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Intent intent = getIntent();
        // Missing extras fall back to amount 0, time 0 and goods type 1.
        orderMoney = intent.getDoubleExtra("orderMoney", 0D);
        orderNo = intent.getStringExtra("orderNo");
        orderTime = intent.getLongExtra("orderTime", 0L);
        goodsType = intent.getIntExtra("goodsType", 1);
        fromSettle = intent.getBooleanExtra("isFromSettle", false);

        //激活商品(6)使用交易类型4，其余为3
        tradeType = goodsType == 6 ? 4 : 3;

        //注册微信支付结果广播
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("wxPayResultReceiver"));
    }

    @Override
    protected void initListener() {
        // Starts the load chain: the pay-mode list is requested only from loadBalance's success
        // branch, so a failed balance call leaves the page with no list.
        loadBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayout_back://返回
                showCancelDialog();
                break;
            case R.id.txt_pay://支付
                onPayClick();
                break;
        }
    }

    /**
     * 获取账户余额
     */
    private void loadBalance() {
        String url = ApiUrls.cartPayBalanceUrl;
        HttpUtils.get(this, "余额信息", url, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // This inline loading layout is hidden only in loadPayModes, once a non-empty list
                // arrives.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("余额信息返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                if (resultInfo.isOK()) {
                    try {
                        // The data string must parse as a double; a non-numeric value throws, is
                        // caught and logged, and no pay-mode request follows.
                        double value = Double.parseDouble(resultInfo.getData());
                        // A negative value is ignored and the list is not requested.
                        if (value >= 0D) {
                            balance = value;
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
        String url = ApiUrls.cartPayMethodUrl;
        HttpUtils.get(this, "商城支付方式列表", url, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("商城支付方式列表返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                if (resultInfo.isOK()) {
                    //返回的支付方式列表
                    payModes = JsonUtils.fromJsonArray(resultInfo.getData(), MallPayMode[].class);
                    // On a null or empty list the loading layout stays visible and no adapter is
                    // bound.
                    if (!ValidateUtils.isListEmpty(payModes)) {
                        loadingLayout.setVisibility(View.GONE);

                        //设置默认选择余额支付
                        for (MallPayMode payMode : payModes) {
                            // Only the first type-3 entry is marked; if the list has none, nothing
                            // starts selected and onPayClick asks the user to choose.
                            if (payMode.getPayType() == 3) {
                                payMode.setChoose(true);
                                break;
                            }
                        }

                        //列表绑定
                        adapter = new MallPayModeAdapter(MallPayModeListActivity.this, payModes, false);
                        recyclerView.setAdapter(adapter);
                        // The balance is set after binding, and the notifyDataSetChanged call that
                        // follows redraws the rows with it.
                        adapter.setBalance(balance);//设置余额
                        adapter.notifyDataSetChanged();

                        //选择事件
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Selection is handled by the adapter; getSelectedPayMode later
                                // finds the chosen mode by its choose flag.
                                adapter.selectItem(position);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 销毁界面时：注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that initOther registered, so no WeChat broadcast
        // reaches a destroyed page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 303 is the request code used by checkTradePassword; a passed check returns the
            // entered password in the "psw" extra.
            case 303://交易密码校验结果
                if (resultCode == RESULT_OK) {
                    //校验通过后获取支付密钥并支付
                    fetchPaySecret(data.getStringExtra("psw"));
                }
                break;
            // 302 is the request code used by startChinapnrPay; a null result Intent leaves the
            // page unchanged.
            case 302://汇付结果
                if (data != null) {
                    LogUtils.debug("汇付支付结果-> type:" + data.getStringExtra("return_chianpnr_pay_way")
                            + " , paramInfo:" + data.getStringExtra("pay_param_info_key"));

                    //请求支付结果接口，查看状态
                    showLoading();
                    // The loading dialog stays up while the server query waits 2500 ms before it
                    // runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 2500L);
                }
                break;
        }
    }

    /*支付方式点击监听*/
    private void onPayClick() {
        // Dispatch by pay type: 3 needs enough balance and a password, 5 and 2 send an empty
        // password, and any other type does nothing.
        MallPayMode payMode = getSelectedPayMode();
        if (payMode == null) {
            ToastUtils.show(this, "请选择支付方式");
        } else {
            // Example: balance 50.0 and orderMoney 80.0 shows the insufficient-balance toast;
            // balance 100.0 continues to checkTradePassword.
            if (payMode.getPayType() == 3 && balance < orderMoney) {
                ToastUtils.show(this, "余额不足");
            } else if (payMode.getPayType() == 3) {
                checkTradePassword();
            } else if (payMode.getPayType() == 5) {
                fetchPaySecret("");
            } else if (payMode.getPayType() == 2) {
                fetchPaySecret("");
            }
        }
    }

    /**
     * 获取已选中的支付方式
     */
    private MallPayMode getSelectedPayMode() {
        //支付方式列表尚未加载
        if (payModes == null) {
            return null;
        }
        for (MallPayMode payMode : payModes) {
            if (payMode.isChoose()) {
                return payMode;
            }
        }
        return null;
    }

    /**
     * 检查是否设置交易密码
     */
    private void checkTradePassword() {
        String url = ApiUrls.tradePwdCheckUrl;
        HttpUtils.get(this, "检查是否设置交易密码", url, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("检查是否设置交易密码返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                if (resultInfo.isOK()) {
                    // Only the literal "false" means no password is set; any other data value goes
                    // on to the password check screen.
                    if ("false".equals(resultInfo.getData())) {
                        new AlertDialogBuilder(MallPayModeListActivity.this)
                                .setTitle("提示")
                                .setMessage("您还未设置交易密码", true)
                                .setPositiveButton("去设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The settings screen is started without a result, so
                                        // after setting a password the user must tap pay again.
                                        Intent intent = new Intent(MallPayModeListActivity.this, ModTradePswActivity.class);
                                        intent.putExtra("phone", AgentSession.getAgentPhone((Context) MallPayModeListActivity.this));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    } else {
                        //交易密码校验
                        startActivityForResult(new Intent(MallPayModeListActivity.this, CheckTradePswActivity.class), 303);
                        // The check screen slides in from the bottom; its result comes back in
                        // onActivityResult under request code 303.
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

    /*获取支付密钥*/
    private void fetchPaySecret(final String password) {
        Map<String, String> params = new HashMap<>();
        // Names the config entry whose value is the secret mixed into the payment signature.
        params.put("key", "com.polystone.validate.sign.secret");
        String url = ApiUrls.h5ConfigUrl;
        HttpUtils.get(this, "支付密钥", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                // The dialog is dismissed on each early exit; on success it stays up until
                // submitPayOrder's callback dismisses it.
                if (!resultInfo.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                String secret = resultInfo.getData();
                if (ValidateUtils.isEmpty((CharSequence) secret)) {
                    dismissLoadingDialog();
                    return;
                }

                //提交支付订单
                submitPayOrder(password, secret);
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The selection is read again here, so the mode must still be chosen. The signed text joins
     * order number, trade type, pay type, amount and secret with "|"; for example, order A1, trade
     * type 3, pay type 5 and amount 10 give "A1|3|5|10.0|" followed by the secret.
     */
    private void submitPayOrder(String password, final String secret) {
        //支付方式
        final int payType = getSelectedPayMode().getPayType();
        //拼接签名原文：订单号|交易类型|支付类型|订单金额|支付密钥
        String signStr = orderNo + "|" + tradeType + "|" + payType + "|" + orderMoney + "|" + secret;

        //对签名原文进行加密
        String signature = SignUtils.sign(signStr, "utf-8");
        LogUtils.debug("signature:" + signature);

        //接口参数
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        params.put("paymentType", String.valueOf(payType));
        // String.valueOf renders the double exactly as the concatenation in the signed text does,
        // for example 10 as "10.0", so the sent amount matches the signed one.
        params.put("amount", String.valueOf(orderMoney));
        params.put("signature", signature);
        // Empty for Alipay and WeChat; only balance payment carries a real password.
        params.put("tradePwd", password);//交易密码

        String url = ApiUrls.h5OrderPayV2NewUrl;
        HttpUtils.post(this, "支付信息", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("支付信息返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                // The server's error message is shown, with "支付失败" as the fallback text.
                if (!resultInfo.isOK()) {
                    //支付失败
                    HttpUtils.showError(MallPayModeListActivity.this, resultInfo.getErrorMsg(), "支付失败");
                } else {
                    //获取支付参数
                    String paramInfo = resultInfo.getData();
                    // paramInfo is read per type: an order string for Alipay, a JSON object for
                    // WeChat, and nothing for balance payment, which goes straight to
                    // onPaySuccess.
                    if (payType == 5) {
                        startAlipay(paramInfo);            //启动支付宝
                    } else if (payType == 2) {
                        startWechatPay(paramInfo);         //启动微信
                    } else if (payType == 3) {
                        onPaySuccess();                    //余额支付
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(MallPayModeListActivity.this, "支付失败");
            }
        });
    }

    /*汇付支付*/
    private void startChinapnrPay() {
        try {
            // The SDK is initialised on every call before PayWayActivity is launched; its result
            // comes back under request code 302.
            SdkManager.initSdk(getApplication(), "YOUR_CHINAPNR_MERCHANT_ID", "http://finance.chinapnr.com/npay/cashierRequest/init");
            //支付参数
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("orderNo", orderNo);//订单编号
            paramsMap.put("paymentType", String.valueOf(getSelectedPayMode().getPayType()));
            paramsMap.put("tradeType", String.valueOf(tradeType));//交易类型
            paramsMap.put("amount", String.valueOf(orderMoney));//订单金额

            // The order fields travel to the SDK screen as one JSON string in the
            // pay_param_info_key extra.
            String paramInfo = JsonUtils.toJson2(paramsMap);//转换支付参数
            Intent intent = new Intent(MallPayModeListActivity.this, PayWayActivity.class);
            intent.putExtra("chinapnr_pay_way_key", 2438);
            intent.putExtra("pay_param_info_key", paramInfo);
            intent.putExtra("apppay_url_key", ApiUrls.mallH5AlipayNewUrl);
            startActivityForResult(intent, 302);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 线程：支付宝支付结果处理
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built in a field initialiser on the main thread, so handleMessage runs on the UI thread and
     * can update views and start activities.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Any other status, including a cancelled flow, only shows a failure toast and
                    // keeps the page open so the user can pay again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastUtils.show(MallPayModeListActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /*启动支付宝*/
    private void startAlipay(final String paramInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MallPayModeListActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on a worker
                // thread; true lets the SDK show its own loading view.
                Map<String, String> result = alipay.payV2(paramInfo, true);
                LogUtils.debug(result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passes the result map back to the UI thread as message SDK_PAY_FLAG.
                payHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    //启动微信
    private void startWechatPay(String paramInfo) {
        try {
            // The WeChat outcome does not return here; it is expected as a local broadcast handled
            // by payResultReceiver.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            // optString gives "" for a missing key, while a paramInfo that is not JSON throws, is
            // caught and logged, and no payment starts.
            JSONObject data = new JSONObject(paramInfo);
            PayReq request = new PayReq();
            request.appId = data.optString("appId");
            request.partnerId = data.optString("partnerId");
            request.prepayId = data.optString("prepayId");
            request.packageValue = data.optString("package");
            request.nonceStr = data.optString("nonceStr");
            request.timeStamp = data.optString("timeStamp");
            request.sign = data.optString("paySign");
            //调用微信支付
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*检查是否支付成功*/
    private void queryPayResult() {
        String url = ApiUrls.mallH5PayRespNewUrl;

        Map<String, String> params = new HashMap<>();
        // The query sends only the order number and trade type; the server supplies the current
        // order status.
        params.put("orderNo", orderNo);
        params.put("tradeType", String.valueOf(tradeType));
        HttpUtils.post(this, "检查支付结果", url, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("检查支付结果返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                if (!resultInfo.isOK()) {
                    exitPayPage();
                } else {
                    JSONObject dataObj = JsonUtils.parseJsonObject(resultInfo.getData());
                    if (dataObj == null) {
                        exitPayPage();
                    } else {
                        // Only status 10 counts as paid; a missing field defaults to -1, which
                        // like every other status exits the page.
                        int status = dataObj.optInt("orderStatus", -1);
                        if (status != 10) {
                            exitPayPage();
                        } else {
                            //支付成功
                            onPaySuccess();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network error is treated like an unpaid order and leaves through exitPayPage.
                exitPayPage();
            }
        });
    }

    /*支付成功检查代理商级别*/
    private void loadAgentLevel() {
        // Runs only after a goods-type-6 payment, to read the account's new agent level.
        String url = ApiUrls.h5LvInfoUrl;
        HttpUtils.post(this, "用户代理商等级", url, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("用户代理商等级返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(MallPayModeListActivity.this, json, false);
                //获取失败
                if (!resultInfo.isOK()) {
                    forceRelogin();
                } else {
                    ActualAgentLevel level = JsonUtils.fromJson2(resultInfo.getData(), ActualAgentLevel.class);
                    // The shop level must come back as 3; a failed call, an unparsable body or any
                    // other level logs the user out instead.
                    if (level == null || level.getShop() != 3) {
                        forceRelogin();
                    } else {
                        //商城更新客户级别
                        UserAgent agent = AgentSession.getAgent((Context) MallPayModeListActivity.this);
                        AgentMall shop = agent.getShop();
                        if (shop == null) {
                            forceRelogin();
                        } else {
                            shop.setProxyLevel(level.getShop());
                            // Rewrites the cached agent JSON under "user_agent_json" so later
                            // reads of the session see the new level.
                            SpUtils.put(MallPayModeListActivity.this, "user_agent_json", JsonUtils.toJson2(agent));

                            hideLoading();//隐藏Loading条

                            //跳转支付结果页
                            openPayResult();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                forceRelogin();
            }
        });
    }

    //强制重新登录
    private void forceRelogin() {
        // Each failure in loadAgentLevel ends here: a long toast and then a logout through
        // AgentSession.
        ToastUtils.showLong(MallPayModeListActivity.this, "您已成为会员，请重新登录");
        AgentSession.logout((Context) this, dialog);
    }

    private void showLoading() {
        // The dialog is built once and reused, so repeated calls show the same dialog.
        if (dialog == null)
            dialog = DialogHelper.createProgressDialogWithMessage(this, "处理中...");
        dialog.show();
    }

    private void hideLoading() {
        // Does nothing if showLoading was never called.
        if (dialog != null)
            dialog.dismiss();
    }

    /*支付成功*/
    private void onPaySuccess() {
        //激活商品需先更新代理商等级，再跳转结果页面
        if (goodsType == 6) {
            showLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAgentLevel();//获取代理商等级
                }
            }, 2000L);
        } else {
            openPayResult();
        }
    }

    /*跳转支付结果页*/
    private void openPayResult() {
        // Hides the dialog in case showLoading left it open.
        hideLoading();

        Intent intent = new Intent(this, MallPayResultActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderTime", orderTime);
        intent.putExtra("goodsType", goodsType);
        startActivity(intent);

        // RESULT_OK tells the calling screen the payment went through before this page closes.
        setResult(RESULT_OK);
        finish();
    }

    /*支付取消或失败跳转*/
    private void exitPayPage() {
        hideLoading();

        // Example: fromSettle true with goods type 1 opens the unpaid-orders list (status 0);
        // goods type 4 or 6, or fromSettle false, just closes. Both branches return result code
        // 103.
        if (fromSettle && goodsType != 6 && goodsType != 4) {
            //来自订单提交并支付且商品类型不为6、4时，跳转到未支付的订单页面
            Intent intent = new Intent(this, MallOrderActivity.class);
            intent.putExtra("orderStatus", 0);//未付款订单
            intent.putExtra("canClickBack", true);//可点击返回
            startActivity(intent);

            setResult(103);
            finish();
        } else {
            setResult(103);
            finish();
        }
    }

    /*显示退出支付提醒*/
    private void showCancelDialog() {
        String msg = "是否取消支付？";
        // "取消支付" leaves through exitPayPage, while "继续支付" only closes the dialog.
        new AlertDialogBuilder(this)
                .setMessage(msg, true)
                .setPositiveButton("取消支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitPayPage();
                    }
                })
                .setNegativeButton("继续支付", null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed so that leaving always goes through the cancel dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*微信支付结果广播接收器
     * 0     成功：进入支付成功流程
     * -1    错误：提示支付失败
     * -2    用户取消：提示支付取消
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // A missing errCode defaults to -1 and gives the failure toast; codes other than 0, -1
            // and -2 are ignored.
            int errCode = data.getIntExtra("errCode", -1);
            LogUtils.debug("广播接收到微信支付结果errCode:" + errCode);
            switch (errCode) {
                case 0://成功
                    onPaySuccess();
                    break;
                case -1://错误
                    ToastUtils.show(MallPayModeListActivity.this, "支付失败");
                    break;
                case -2://用户取消
                    ToastUtils.show(MallPayModeListActivity.this, "支付取消");
                    break;
            }
        }
    };
}
