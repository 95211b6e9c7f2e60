/*
 * Shows the agent's personal-centre screen. On every resume it fetches account amounts, profile
 * completeness and the upgrade-rule link over HTTP and fills the views, and tapping a row opens a
 * detail screen, mostly only after AgentSession.requireLogin passes. Withdrawing chains three
 * requests: requestWithdraw checks the trade password, checkBankCardAndNext loads bank cards and
 * reads the displayed balance, and fetchWithdrawFee loads fee settings before opening the
 * confirmation screen. One loading dialog spans that chain; a step leaves it open only when it
 * hands off to the next request or to the bind-card flow. A per-phone preference decides whether
 * balances appear as numbers or as hidden placeholders, and a one-shot location fix is saved to
 * preferences once permission is granted.
 */
package com.jalsavan.commission.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankCard;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.entity.UserExt;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.entity.WithdrawInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.utils.glide.CircleCrop;
import com.jalsavan.commission.view.acti.ActiRewardListActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mall.MallAddressListActivity;
import com.jalsavan.commission.view.mine.bankcard.BankCardListActivity;
import com.jalsavan.commission.view.mine.help.QuestionHelpActivity;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.setting.SettingActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawConfirmActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawRecordListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private LinearLayout withdrawRecordLayout;

    private LinearLayout bankCardLayout;

    private LinearLayout addressLayout;

    private LinearLayout settingLayout;

    private TextView toWithdrawText;

    private RelativeLayout myInfoLayout;

    private TextView userNameText;

    private TextView commissionAllText;

    private TextView withdrawDoneText;

    /**
     * Shows the amount currently under withdrawal application, filled from
     * WithdrawInfo.getWithdrawApply.
     */
    private TextView withdrawBeingText;

    // 顶部消息
    private RelativeLayout topNoticeLayout;

    private TextView topNoticeText;

    // 隐藏余额所有Text
    private TextView commissionAllHideText;

    private TextView withdrawDoneHideText;

    private TextView withdrawApplyHideText;

    private LinearLayout ruleLayout;

    private LinearLayout hideBalanceLayout;


    private ImageView headImage;

    /**
     * Its background drawable is swapped to reflect whether balances are shown or hidden.
     */
    private ImageView eyeImage;

    /**
     * Holds the formatted balance, and checkBankCardAndNext parses this text back into a double,
     * so it must always contain a plain number such as "0.00".
     */
    private TextView balanceText;

    private TextView balanceHideText;

    private RelativeLayout actiLayout;

    private RelativeLayout aboutLayout;

    private RelativeLayout questionHelpLayout;

    /**
     * The upgrade entry and its label are set together by updateUpgradeEntry, which picks both the
     * visibility and the wording.
     */
    private LinearLayout loanUpgradeLayout;
    private TextView loanUpgradeText;

    /**
     * Badge made visible only when loadUserExt reports an incomplete profile.
     */
    private TextView authenticationText;

    private LinearLayout balanceInfoLayout;

    private LinearLayout headLayout;

    /**
     * Kept as a field so onDestroy can stop and release the client created in the permission
     * callback.
     */
    private AMapLocationClient locationClient;

    @Override
    protected void preInit() {
        // Adds this instance to the activity stack kept in AgentSession before the layout is
        // built.
        AgentSession.activityStack.add(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        // Sets the status bar colours from the theme black and white resources; the meaning of the
        // trailing flag is left to the base class.
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        withdrawRecordLayout = (LinearLayout) findViewById(R.id.lLayout_withdraw_record);
        bankCardLayout = (LinearLayout) findViewById(R.id.lLayout_bank_card);
        settingLayout = (LinearLayout) findViewById(R.id.lLayout_set);
        aboutLayout = (RelativeLayout) findViewById(R.id.rLayout_about);

        toWithdrawText = (TextView) findViewById(R.id.txt_to_withdraw);
        myInfoLayout = (RelativeLayout) findViewById(R.id.rLayout_my_info);
        balanceText = (TextView) findViewById(R.id.txt_balance);
        balanceHideText = (TextView) findViewById(R.id.txt_balance_hide);
        commissionAllText = (TextView) findViewById(R.id.txt_commission_all);

        userNameText = (TextView) findViewById(R.id.txt_user_name);

        withdrawDoneText = (TextView) findViewById(R.id.txt_withdraw_done);
        withdrawBeingText = (TextView) findViewById(R.id.txt_withdraw_being);

        commissionAllHideText = (TextView) findViewById(R.id.txt_commission_all_hide);
        withdrawDoneHideText = (TextView) findViewById(R.id.txt_withdraw_done_hide);
        topNoticeText = (TextView) findViewById(R.id.txt_top_notice);
        withdrawApplyHideText = (TextView) findViewById(R.id.txt_withdraw_apply_hide);

        headImage = (ImageView) findViewById(R.id.img_head);
        ruleLayout = (LinearLayout) findViewById(R.id.lLayout_rule);
        // Starts hidden; loadUpgradeRule shows it only after the server returns a non-blank rule
        // URL.
        ruleLayout.setVisibility(View.GONE);
        hideBalanceLayout = (LinearLayout) findViewById(R.id.lLayout_hide_balance);
        eyeImage = (ImageView) findViewById(R.id.img_eye);
        headLayout = (LinearLayout) findViewById(R.id.lLayout_head);
        addressLayout = (LinearLayout) findViewById(R.id.lLayout_address);
        loanUpgradeLayout = (LinearLayout) findViewById(R.id.lLayout_loan_upgrade);
        loanUpgradeText = (TextView) findViewById(R.id.txt_loan_upgrade);
        balanceInfoLayout = (LinearLayout) findViewById(R.id.lLayout_balance_info);
        actiLayout = (RelativeLayout) findViewById(R.id.rLayout_acti);
        topNoticeLayout = (RelativeLayout) findViewById(R.id.rLayout_top_notice);
        questionHelpLayout = (RelativeLayout) findViewById(R.id.rLayout_question_help);
        authenticationText = (TextView) findViewById(R.id.txt_authentication);
        // Starts hidden until loadUserExt decides whether the profile is complete.
        authenticationText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Every clickable row routes to this activity's onClick, which dispatches on the view id.
        withdrawRecordLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        toWithdrawText.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
        hideBalanceLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loanUpgradeLayout.setOnClickListener(this);
        balanceInfoLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        actiLayout.setOnClickListener(this);
        questionHelpLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

        // Asks for location permission each time initOther runs; the location fix itself is
        // started only from the grant callback.
        requestLocationPermission();

        // The saved choice is applied only when logged in; otherwise the layout's default
        // visibility stays.
        if (AgentSession.isLoggedIn(this)) {
            // The key joins a fixed prefix with the agent's phone, so each account keeps its own
            // choice; with nothing saved the default true shows the numbers.
            boolean showBalance = (boolean) SpUtils.get(this, "is_show_balance_" + AgentSession.getAgentPhone(this), true);
            updateBalanceVisibility(showBalance);
        }
    }

    @Override
    public void onClick(View v) {
        // Most branches continue only when requireLogin returns true; settings and about open
        // without a login check.
        switch (v.getId()) {
            case R.id.lLayout_withdraw_record:// 提现记录
                if (AgentSession.requireLogin(this)) {
                    Intent intent = new Intent(this, WithdrawRecordListActivity.class);
                    startActivity(intent);
                }
                // The analytics event is sent on every tap, whether or not the login check passed.
                MobclickAgent.onEvent(MineActivity.this, "count14", "个人中心提现记录");
                break;
            case R.id.lLayout_bank_card:// 银行卡信息
                if (AgentSession.requireLogin(this)) {
                    Intent intent = new Intent(this, BankCardListActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.lLayout_address:// “收件地址”点击事件
                if (AgentSession.requireLogin(this)) {
                    Intent intent = new Intent(this, MallAddressListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lLayout_set:// 设置
                Intent intent5 = new Intent(MineActivity.this, SettingActivity.class);
                startActivity(intent5);
                break;
            case R.id.rLayout_about:// 关于
                showAbout();
                MobclickAgent.onEvent(MineActivity.this, "count17", "个人中心关于佣金助手");
                break;
            case R.id.lLayout_balance_info:// 余额明细
                if (AgentSession.requireLogin(this)) {
                    Intent intent6 = new Intent(this, BalanceInfoListActivity.class);
                    startActivity(intent6);
                }
                break;
            case R.id.lLayout_hide_balance:// 隐藏余额
                if (AgentSession.requireLogin(this)) {
                    // Toggles the stored flag: a stored (or default) true writes false and hides
                    // the numbers; a stored false writes true and shows them again.
                    boolean showBalance = true;
                    if ((boolean) SpUtils.get(this, "is_show_balance_" + AgentSession.getAgentPhone(this), true)) {
                        showBalance = false;
                    }
                    // The new value is saved before the views change, so the next initOther
                    // restores the same state.
                    SpUtils.put(this, "is_show_balance_" + AgentSession.getAgentPhone(this), showBalance);
                    updateBalanceVisibility(showBalance);
                }
                break;
            case R.id.lLayout_rule:// 升级规则
                loadUpgradeRule(true);
                MobclickAgent.onEvent(MineActivity.this, "count16", "个人中心升级规则");
                break;
            case R.id.lLayout_head:// 头部点击事件（微信授权）
                // The head tap starts WeChat binding only when the name text holds the placeholder
                // that loadUserInfo sets when no WeChat info is stored.
                String userText = userNameText.getText().toString();
                if ("微信授权".equals(userText)) {
                    AgentSession.requireWeixinBind(MineActivity.this);
                }
                break;
            case R.id.rLayout_my_info:// 个人信息
                if (AgentSession.requireLogin(this)) {
                    // Type 0 makes the bank-card lookup open the personal-info screen instead of
                    // the withdraw flow.
                    checkBankCardAndNext(0);
                }
                break;
            case R.id.txt_to_withdraw:// 去提现
                if (AgentSession.requireLogin(this)) {
                    // 防多次重复点击
                    toWithdrawText.setEnabled(false);
                    toWithdrawText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toWithdrawText.setEnabled(true);
                        }
                    }, 1000);

                    // Starts the withdraw chain: trade-password check, then bank cards and
                    // balance, then fee settings.
                    requestWithdraw();
                }
                MobclickAgent.onEvent(MineActivity.this, "count13", "个人中心提现按钮");
                break;

            case R.id.rLayout_acti:// 活动
                if (AgentSession.requireLogin(this)) {
                    Intent intent7 = new Intent(this, ActiRewardListActivity.class);
                    startActivity(intent7);
                }
                break;

            case R.id.rLayout_question_help:// 问题帮助
                if (AgentSession.requireLogin(this)) {
                    // Help needs both a login and a WeChat binding, checked in that order.
                    if (AgentSession.requireWeixinBind(MineActivity.this)) {
                        Intent intent8 = new Intent(this, QuestionHelpActivity.class);
                        startActivity(intent8);
                    }
                }
                break;

            case R.id.lLayout_loan_upgrade://卡贷超市升级申请
                if (AgentSession.requireLogin(this)) {
                    // The shop application opens only after requireDaikuanApply returns true.
                    if (AgentSession.requireDaikuanApply(this)) {
                        AgentSession.openShopApply(this);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.onKeyDown, so the base Activity's
        // default key handling does not run for this screen.
        return false;
    }

    // 提现前检查是否设置交易密码
    private void requestWithdraw() {
        // First step of the withdraw chain; it posts with no parameters and relies on HttpUtils
        // for the session.
        String url = ApiUrls.tradePwdCheckUrl;
        HttpUtils.post(MineActivity.this, "检查是否设置交易密码", url, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("检查是否设置交易密码返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                // On a failed result the dialog is closed here, because no later step will close
                // it.
                if (!ret.isOK()) {
                    dismissLoadingDialog();
                    return;
                }
                final String result = ret.getData();
                // Only the exact string "true" counts as set; any other value, including null,
                // falls to the prompt.
                if ("true".equals(result)) {
                    // 交易密码已设置
                    checkBankCardAndNext(1);
                } else {
                    // Closed before the prompt because the chain stops here unless the user goes
                    // to set a password.
                    dismissLoadingDialog();
                    new AlertDialogBuilder(MineActivity.this)
                            .setTitle("提示")
                            .setMessage("您还未设置交易密码", true)
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MineActivity.this, ModTradePswActivity.class);
                                    // The trade-password screen is given the agent's phone through
                                    // the "phone" extra.
                                    intent.putExtra("phone", AgentSession.getAgentPhone(MineActivity.this));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    private void requestLocationPermission() {
        // 申请定位权限
        AndPermission.with(this)
                .requestCode(204)
                .permission(Permission.LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 204:
                                AMapLocationClientOption mLocationOption;
                                AMapLocationListener mLocationListener;
                                AMapLocationClient mLocationClient;
                                //初始化定位
                                mLocationClient = new AMapLocationClient(getApplicationContext());
                                // Stored in the field so onDestroy can stop and destroy this
                                // client.
                                locationClient = mLocationClient;

                                //初始化定位参数
                                mLocationOption = new AMapLocationClientOption();
                                //设置单次定位
                                mLocationOption.setOnceLocation(true);
                                //设置定位参数
                                mLocationClient.setLocationOption(mLocationOption);
                                mLocationListener = new AMapLocationListener() {
                                    @Override
                                    public void onLocationChanged(AMapLocation aMapLocation) {
                                        if (null != aMapLocation) {
                                            double latitude = aMapLocation.getLatitude();//获取纬度
                                            double longitude = aMapLocation.getLongitude();//获取经度

                                            LogUtils.debug("纬度latitude:" + latitude);
                                            LogUtils.debug("经度longitude:" + longitude);

                                            // Coordinates are stored only when both are positive,
                                            // so a fix of 0.0 for either value, or any negative
                                            // value, leaves the earlier stored pair in place.
                                            if (latitude > 0 && longitude > 0) {
                                                // Saved as strings under "latitude" and "longitude",
                                                // where other screens can read them from
                                                // preferences.
                                                SpUtils.put(MineActivity.this, "latitude", String.valueOf(latitude));
                                                SpUtils.put(MineActivity.this, "longitude", String.valueOf(longitude));
                                            }
                                        }
                                    }
                                };
                                //设置定位监听
                                mLocationClient.setLocationListener(mLocationListener);
                                //启动定位
                                mLocationClient.stopLocation();
                                mLocationClient.startLocation();
                                break;
                        }

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        switch (requestCode) {
                            case 204:
                                // On denial a dialog names the refused permission as location; no
                                // location client is created.
                                DialogHelper.showPermissionDenied(MineActivity.this, "定位");
                                break;

                        }
                    }
                })
                .start();
    }

    /**
     * The type selects what happens after cards load: 0 opens personal info, 1 continues the
     * withdraw flow.
     */
    private void checkBankCardAndNext(final int type) {// 0-个人信息  1-提现
        Map<String, String> params = new HashMap<>();
        // Only the first page of up to 10 cards is requested, which is enough since the code only
        // checks whether the list is empty.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("account", AgentSession.getAgentPhone(this));

        String url = ApiUrls.bankCardListUrl;
        HttpUtils.post(this, "银行卡列表", url, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("银行卡列表返回结果：" + json);

                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    dismissLoadingDialog();
                    return;
                }

                // A missing or unparsable data object ends the flow quietly after closing the
                // dialog.
                JSONObject data = JsonUtils.parseJsonObject(ret.getData());
                if (data == null) {
                    dismissLoadingDialog();
                    return;
                }

                List<BankCard> cards = JsonUtils.fromJsonArray(data.optString("list"), BankCard[].class);
                if (type == 0) { // 个人信息
                    dismissLoadingDialog();
                    // The ID card can be edited only while no bank card is bound, e.g. an empty
                    // list gives true.
                    boolean canEditIdCard = ValidateUtils.isListEmpty(cards);
                    Intent intent = new Intent(MineActivity.this, MyInfoActivity.class);
                    intent.putExtra("canEditIdCard", canEditIdCard);
                    startActivity(intent);
                } else if (type == 1) { // 提现
                    // The balance comes from the displayed text, e.g. "12.50" parses to 12.5, so
                    // the check uses whatever loadWithdrawInfo or resetWithdrawInfo last wrote.
                    double balance = Double.parseDouble(balanceText.getText().toString());
                    // A zero or negative balance, such as the "0.00" written by resetWithdrawInfo,
                    // stops the flow with a toast.
                    if (balance <= 0) {
                        dismissLoadingDialog();
                        ToastUtils.show(MineActivity.this, "余额不足");
                    } else if (ValidateUtils.isListEmpty(cards)) {
                        // With no bound card the loading dialog is not closed here; it is passed
                        // to openBindCard, which takes over.
                        ToastUtils.show(MineActivity.this, "请先绑定银行卡");
                        AgentSession.openBindCard(MineActivity.this, getLoadingDialog(), true);
                    } else {
                        // A positive balance with at least one card moves on to the fee lookup,
                        // which shows the loading dialog again.
                        fetchWithdrawFee(balance);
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
     * Last step of the withdraw chain; it carries the balance parsed earlier and adds fee settings
     * before opening the confirmation screen.
     */
    private void fetchWithdrawFee(final double balance) {
        Map<String, String> params = new HashMap<>();
        // Asks the configuration endpoint for the withdraw-fee entry by this key.
        params.put("key", "com.jalsavan.withdraw.new.fee");

        HttpUtils.post(this, "提现手续费", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Closed first because every outcome below either stops or leaves this screen.
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("提现手续费返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    return;
                }

                JSONObject data = JsonUtils.parseJsonObject(ret.getData());
                if (data == null) {
                    return;
                }

                // Two charges are read by numeric keys and default to 0 when absent; two
                // description strings are read under "T0" and "T1" and default to empty.
                double withdrawChargeT0 = data.optDouble("02030000", 0);
                double withdrawChargeT1 = data.optDouble("02030010", 0);
                String withdrawDescT0 = data.optString("T0", "");
                String withdrawDescT1 = data.optString("T1", "");
                // The confirmation screen gets the balance and all four fee values in one bundle,
                // under the same names used here.
                Intent intent = new Intent(MineActivity.this, WithdrawConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("balance", balance);
                bundle.putDouble("withdrawChargeT0", withdrawChargeT0);
                bundle.putDouble("withdrawChargeT1", withdrawChargeT1);
                bundle.putString("withdrawDescT0", withdrawDescT0);
                bundle.putString("withdrawDescT1", withdrawDescT1);
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * 获取升级提示
     *
     * @param openPage true-查看升级提示页面    false-只获取链接，显示升级规则文字
     */
    private void loadUpgradeRule(final boolean openPage) {
        // Reuses the configuration endpoint with the rules key; the returned data is the rule page
        // URL itself.
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.jalsavan.agent.rules");
        HttpUtils.post(this, "升级规则", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // A silent refresh from onResume shows no loading dialog; the dismiss in onSuccess
                // still runs in both modes.
                if (openPage) // 查看页面才显示loading
                    showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("升级规则返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    return;
                }
                String url = ret.getData();
                // A blank URL hides the rule entry and a non-blank one shows it; no other code in
                // this activity makes the entry visible.
                if (ValidateUtils.isBlank(url)) {
                    ruleLayout.setVisibility(View.GONE);
                } else {
                    ruleLayout.setVisibility(View.VISIBLE);

                    if (openPage) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "升级规则");
                        // A token is appended to the URL before the web page opens.
                        bundle.putString("url", AgentSession.appendToken(MineActivity.this, url));
                        WebPageLauncher.open(MineActivity.this, bundle);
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
     * Fetches the about-page URL from the configuration endpoint and opens it in the web page
     * launcher.
     */
    private void showAbout() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.jalsavan.agent.about");
        HttpUtils.post(this, "关于", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.info("关于返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    return;
                }
                String url = ret.getData();
                // A blank URL ends the call silently, after the dialog is already closed.
                if (ValidateUtils.isBlank(url)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("title", "关于佣金助手");
                bundle.putString("url", AgentSession.appendToken(MineActivity.this, url));
                WebPageLauncher.open(MineActivity.this, bundle);
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Runs from onResume without a loading dialog, so amounts refresh quietly.
     */
    private void loadWithdrawInfo() {
        if (!AgentSession.isLoggedIn(this)) {
            // When logged out the amounts are reset to zero strings instead of keeping the
            // previous account's figures.
            resetWithdrawInfo();
            return;
        }

        HttpUtils.post(this, "提现信息", ApiUrls.accountAmountUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("提现信息返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    // A failed result, an unparsable payload and a network error all reset the
                    // amounts to zero.
                    resetWithdrawInfo();
                    return;
                }

                WithdrawInfo info = JsonUtils.fromJson2(ret.getData(), WithdrawInfo.class);
                if (info == null) {
                    resetWithdrawInfo();
                } else {
                    // Each amount is formatted to 2 decimals, e.g. 12.5 becomes "12.50"; the total
                    // commission also gets a leading "+".
                    balanceText.setText(NumberUtils.format(info.getBalance(), 2));
                    commissionAllText.setText("+" + NumberUtils.format(info.getAmount(), 2));
                    withdrawDoneText.setText(NumberUtils.format(info.getWithdraw(), 2));
                    withdrawBeingText.setText(NumberUtils.format(info.getWithdrawApply(), 2));
                }
            }

            @Override
            public void onError(Response<String> response) {
                resetWithdrawInfo();
            }
        });

    }

    /**
     * Writes the same two-decimal format as a successful load, so the balance parse in
     * checkBankCardAndNext still succeeds and reports insufficient balance.
     */
    private void resetWithdrawInfo() {
        balanceText.setText("0.00");
        commissionAllText.setText("+0.00");
        withdrawDoneText.setText("0.00");
        withdrawBeingText.setText("0.00");
    }

    /**
     * Every return to this screen refreshes user info, the upgrade entry, profile completeness,
     * amounts, the rule entry and the top notice, so changes made on other screens show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
        updateUpgradeEntry();
        loadUserExt();
        loadWithdrawInfo();
        loadUpgradeRule(false);
        // Passes the notice layout and text to AgentSession, which fills them; "5" is the argument
        // given to that call.
        AgentSession.loadTopNotice(this, topNoticeLayout, topNoticeText, "5");
        //友盟页面统计
        MobclickAgent.onPageStart("个人中心");
        // These analytics calls pair with the page-end and pause calls in onPause to measure time
        // on this page.
        MobclickAgent.onResume(MineActivity.this);          //统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟页面统计
        MobclickAgent.onPageEnd("个人中心");
        MobclickAgent.onPause(MineActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Stops and destroys the location client before the activity goes away and clears the
        // field.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the name in three states: empty when neither an agent nor WeChat info exists, the
     * placeholder when WeChat info is missing, else the nickname and avatar.
     */
    private void loadUserInfo() {
        if (!AgentSession.hasAgentOrWeixin(this)) {
            userNameText.setText("");
            return;
        }

        UserWeixin weixin = AgentSession.getWeixin(this);
        // 未获取到微信信息
        if (weixin == null) {
            // This placeholder is the exact text the head-click branch compares against to start
            // WeChat binding.
            userNameText.setText("微信授权");
            return;
        }

        userNameText.setText(weixin.getNickName());

        // 设置头像
        RequestManager manager = Glide.with(this);
        // The avatar is loaded through Glide with CircleCrop applied into the head image.
        manager.load(weixin.getPhoto())
                .transform(new CircleCrop(this))
                .into(headImage);
    }

    private void updateUpgradeEntry() {
        // Hidden first, so the entry stays hidden when logged out or when no case below shows it.
        loanUpgradeLayout.setVisibility(View.GONE);
        if (!AgentSession.isLoggedIn(this)) {
            return;
        }

        UserAgent user = AgentSession.getAgent(this);

        // State 0 shows the intern-upgrade label unless the proxy level is 3, in which case
        // nothing shows; any other state shows the shop-application label.
        if (user.getDaikuanState() == 0) {
            // 级别非3
            if (user.getDaikuan().getProxyLevel() != 3) {
                loanUpgradeLayout.setVisibility(View.VISIBLE);
                loanUpgradeText.setText("实习生升级");
            }
        } else {
            loanUpgradeLayout.setVisibility(View.VISIBLE);
            loanUpgradeText.setText("卡贷超市申请");
        }
    }

    /**
     * Checks profile completeness; there is no error callback, so on failure the badge keeps its
     * current visibility.
     */
    private void loadUserExt() {
        if (!AgentSession.isLoggedIn(this)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", AgentSession.getAgentPhone(this));
        HttpUtils.post(MineActivity.this, "用户扩展信息", ApiUrls.personalProfileUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                LogUtils.info("用户扩展信息返回结果：" + json);
                ResultInfo ret = HttpUtils.parseResult(MineActivity.this, json, false);
                if (!ret.isOK()) {
                    return;
                }

                UserExt obj = JsonUtils.fromJson2(ret.getData(), UserExt.class);
                if (obj == null) {
                    return;
                }

                // A complete profile hides the badge and an incomplete one shows it.
                if (obj.isComplete()) {
                    authenticationText.setVisibility(View.GONE);
                } else {
                    authenticationText.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 更新收益余额数字隐藏状态
     *
     * @param showBalance true-显示余额   false-不显示余额
     */
    private void updateBalanceVisibility(boolean showBalance) {
        // Shows the four number texts and hides their placeholders, or the reverse, and sets the
        // eye drawable to match.
        if (showBalance) {
            eyeImage.setBackgroundResource(R.drawable.pe_e_o);
            balanceText.setVisibility(View.VISIBLE);
            commissionAllText.setVisibility(View.VISIBLE);
            withdrawDoneText.setVisibility(View.VISIBLE);
            withdrawBeingText.setVisibility(View.VISIBLE);
            balanceHideText.setVisibility(View.GONE);
            commissionAllHideText.setVisibility(View.GONE);
            withdrawDoneHideText.setVisibility(View.GONE);
            withdrawApplyHideText.setVisibility(View.GONE);
        } else {
            eyeImage.setBackgroundResource(R.drawable.pe_e_c);
            balanceText.setVisibility(View.GONE);
            commissionAllText.setVisibility(View.GONE);
            withdrawDoneText.setVisibility(View.GONE);
            withdrawBeingText.setVisibility(View.GONE);
            balanceHideText.setVisibility(View.VISIBLE);
            commissionAllHideText.setVisibility(View.VISIBLE);
            withdrawDoneHideText.setVisibility(View.VISIBLE);
            withdrawApplyHideText.setVisibility(View.VISIBLE);
        }
    }

}
