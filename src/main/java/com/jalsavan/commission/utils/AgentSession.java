/*
 * Keeps the signed-in partner's session in SharedPreferences through SpUtils and offers static
 * helpers that read it, gate navigation on it and call the backend through HttpUtils. weixinLogin
 * and passwordLogin write the token, the agent JSON and the WeChat user JSON, and isLoggedIn,
 * getAgent, getWeixin and the role checks read them back; clearSessionAndRestart removes them
 * after logout. Most network helpers share one pattern: show the passed dialog in onStart, dismiss
 * it on success or error, parse the body with HttpUtils.parseResult, then open an activity or show
 * a prompt based on the returned data. getAgentPhone supplies the phone used as push alias, log
 * identity and request parameter, so push unbinding must run while the agent JSON is still stored.
 */
package com.jalsavan.commission.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ActualAgentLevel;
import com.jalsavan.commission.entity.AgentMall;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TopNotice;
import com.jalsavan.commission.entity.UserAgent;
import com.jalsavan.commission.entity.UserAll;
import com.jalsavan.commission.entity.UserExt;
import com.jalsavan.commission.entity.UserWeixin;
import com.jalsavan.commission.utils.crypto.CipherUtils;
import com.jalsavan.commission.view.BindWeixinActivity;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.business.kadai.LoanOrderListActivity;
import com.jalsavan.commission.view.business.kadai.LoanProductActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardAuditActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardCodeActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardDescActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalApplyActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalProfitRuleActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.jalsavan.commission.view.home.invite.InviteFriendActivity;
import com.jalsavan.commission.view.login.ApplyTypeActivity;
import com.jalsavan.commission.view.login.CompleteInfoPhoneActivity;
import com.jalsavan.commission.view.login.RegisterSuccessActivity;
import com.jalsavan.commission.view.login.RegisterTypeActivity;
import com.jalsavan.commission.view.mall.MallBargainGoodsDetailActivity;
import com.jalsavan.commission.view.mall.MallGoodsDetailActivity;
import com.jalsavan.commission.view.mine.bankcard.BankCardListActivity;
import com.jalsavan.commission.view.mine.bankcard.BindCardActivity;
import com.jalsavan.commission.view.mine.setting.ModTradePswActivity;
import com.jalsavan.commission.view.mine.withdraw.WithdrawActivity;
import com.jalsavan.commission.view.profit.ProfitAllActivity;
import com.jalsavan.commission.view.profit.ProfitTodayActivity;
import com.jalsavan.commission.view.profit.payment.sdb.TerminalActivateListActivity;
import com.jpush.PushAliasHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 合伙人通用类
 */
public class AgentSession {
    /**
     * Shared static list that finishAllActivities walks and empties; nothing in this class adds to
     * it, so its entries come from callers elsewhere.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    /**
     * 判断用户是否已登录
     * @return 已登录返回true，未登录返回false
     */
    public static boolean isLoggedIn(Context context){
        // Login state depends only on whether a non-blank token is stored; the agent or WeChat
        // JSON is not consulted here.
        String token = (String) SpUtils.get(context, "token", "");
        return !ValidateUtils.isBlank(token);
    }

    /**
     * 公共用户校验
     * 登录返回true，不返回false
     * 没有登录则弹窗提示完善信息
     * @param context context
     * @return boolean
     */
    public static boolean requireLogin(Context context){
        // When logged out, the complete-info dialog is shown as a side effect, so callers that
        // chain this with && never reach their next check.
        if (!isLoggedIn(context)) {
            showCompleteInfoDialog(context);
            return false;
        }
        return true;
    }

    /**
     * 是否存在合伙人或微信用户信息
     * @return 存在返回true
     */
    public static boolean hasAgentOrWeixin(Context context){
        // True when either stored profile parses; a WeChat-only user with no agent record still
        // counts.
        UserAgent agent = getAgent(context);
        UserWeixin weixin = getWeixin(context);
        return !(agent == null && weixin == null);
    }

    /**
     * 获取合伙人基本信息
     * @return UserAgent
     */
    public static UserAgent getAgent(Context context){
        // Parses the JSON stored under user_agent_json on every call, so results reflect the
        // latest write by the login methods or refreshAgentInfo; callers here check the result for
        // null before use.
        String json = (String) SpUtils.get(context, "user_agent_json", "");
        return JsonUtils.fromJson2(json, UserAgent.class);
    }

    /**
     * 获取商城合伙人基本信息
     * @return AgentMall
     */
    public static AgentMall getShop(Context context){
        // Returns the shop role object of the stored agent, or null when no agent is stored.
        UserAgent agent = getAgent(context);
        return agent != null ? agent.getShop() : null;
    }

    /**
     * 获取微信用户基本信息
     * @return UserWeixin
     */
    public static UserWeixin getWeixin(Context context){
        String json = (String) SpUtils.get(context, "user_weixin_json", "");
        return JsonUtils.fromJson2(json, UserWeixin.class);
    }

    /**
     * 获取合伙人手机号，按照优先级：终端 > 贷款 > 商城，获取不到则返回空串
     * @return String
     */
    public static String getAgentPhone(Context context){
        // Each role state of 0 selects that role; the first match in the order terminal, loan,
        // shop wins. Example: terminal state 1, loan state 0 and shop state 0 give the loan role's
        // phone. No role at 0, or no agent, leaves the empty string.
        String keyPhone = "";
        UserAgent agent = getAgent(context);
        if (agent != null) {
            if (agent.getZhongduanState() == 0) {
                keyPhone = agent.getZhongduan().getPhone();
            } else if (agent.getDaikuanState() == 0) {
                keyPhone = agent.getDaikuan().getPhone();
            } else if (agent.getShopState() == 0) {
                keyPhone = agent.getShop().getPhone();
            }
        }
        return keyPhone;
    }

    /**
     * 获取合伙人昵称，按照优先级：终端 > 贷款 > 商城，获取不到则返回空串
     * @return String
     */
    public static String getAgentNickName(Context context){
        // Same role priority as getAgentPhone, here returning the nickname; with no role at state
        // 0 the result is the empty string.
        String nickName = "";
        UserAgent agent = getAgent(context);
        if (agent != null) {
            if (agent.getZhongduanState() == 0) {
                nickName = agent.getZhongduan().getNickName();
            } else if (agent.getDaikuanState() == 0) {
                nickName = agent.getDaikuan().getNickName();
            } else if (agent.getShopState() == 0) {
                nickName = agent.getShop().getNickName();
            }
        }
        return nickName;
    }

    /**
     * 校验是否是终端合伙人，不是则打开申请页面
     * @param activity Activity
     * @return boolean
     */
    public static boolean requireZhongduanApply(Activity activity) {
        // Any terminal state other than 0 counts as not yet a terminal partner and redirects to
        // the apply page instead of returning true.
        UserAgent agent = getAgent(activity);
        if (agent.getZhongduanState() != 0) {
            Intent intent = new Intent(activity, ApplyTypeActivity.class);
            Bundle bundle = new Bundle();
            // agentType 1 selects the terminal application on ApplyTypeActivity, while
            // openShopApply passes 2 to the same page.
            bundle.putInt("agentType", 1);
            bundle.putString("phone", AgentSession.getAgentPhone(activity));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 校验是否是贷款合伙人，不是则打开注册类型页面
     * @param activity Activity
     * @return boolean
     */
    public static boolean requireDaikuanApply(Activity activity) {
        // Any loan state other than 0 sends the user to RegisterTypeActivity with intentType 1 and
        // returns false, so the caller's follow-up navigation is skipped.
        UserAgent agent = getAgent(activity);
        if (agent.getDaikuanState() != 0) {
            Intent intent = new Intent(activity, RegisterTypeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("intentType", 1);
            bundle.putString("phone", AgentSession.getAgentPhone(activity));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 是否是终端合伙人
     * @param activity 执行操作的Activity
     * @return 是返回true
     */
    public static boolean isZhongduanAgent(Activity activity){
        // Unlike requireZhongduanApply, this checks the token first and tolerates a missing agent,
        // returning false in both cases instead of opening a page.
        boolean isTerminalAgent = false;
        if (isLoggedIn(activity)) {
            UserAgent agent = AgentSession.getAgent(activity);
            if (agent != null && agent.getZhongduanState() == 0) {
                isTerminalAgent = true;
            }
        }
        return isTerminalAgent;
    }

    /**
     * 是否是卡贷合伙人
     * @param activity 执行操作的Activity
     * @return 是返回true
     */
    public static boolean isDaikuanAgent(Activity activity){
        // Mirrors isZhongduanAgent for the loan role: true only with a stored token, a parsed
        // agent and loan state 0.
        boolean isLoanAgent = false;
        if (isLoggedIn(activity)) {
            UserAgent agent = AgentSession.getAgent(activity);
            if (agent != null && agent.getDaikuanState() == 0) {
                isLoanAgent = true;
            }
        }
        return isLoanAgent;
    }

    /**
     * 退出登录，直接返回首页
     */
    public static void logout(final Context context, final Dialog dialog){
        // The local session is cleared in both onSuccess and onError, so the user is signed out on
        // the device even when the server request fails.
        HttpUtils.get(context, "退出登录", ApiUrls.logoutUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Unlike the other network helpers in this class, logout accepts a null dialog and
                // skips showing or dismissing it.
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtils.info("退出登录返回结果：" + response.body());
                clearSessionAndRestart(context);
            }

            @Override
            public void onError(Response<String> response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                clearSessionAndRestart(context);
            }
        });
    }

    /**
     * 解绑推送别名，清理Token和SharedPreferences，然后返回首页
     */
    private static void clearSessionAndRestart(Context context) {
        //解绑推送别名
        bindPushAlias(context, false);
        // Alias unbinding must run before the agent JSON is removed below, because bindPushAlias
        // and the Xiaomi and vivo helpers all read the phone through getAgentPhone; once
        // user_agent_json is gone the phone is blank and each of them skips its work.
        unbindXiaomiPush(context);
        unbindVivoPush(context);

        // Removing the token is what makes isLoggedIn return false from here on; the agent and
        // WeChat JSON are removed too so getAgent and getWeixin stop finding the old profiles.
        SpUtils.remove(context, "token");
        SpUtils.remove(context, "user_psw");
        SpUtils.remove(context, "user_agent_json");
        SpUtils.remove(context, "user_weixin_json");

        Intent intent = new Intent(context, MainTabActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainTabActivity and
        // delivers this intent to that instance instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // intentType 0 is the extra passed to MainTabActivity on this restart.
        intent.putExtra("intentType", 0);
        context.startActivity(intent);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivities(){
        LogUtils.debug("Activity栈个数：" + activityStack.size());
        // Entries are finished one by one with null entries skipped, and the list is cleared
        // afterwards so the same activities are not finished twice on a later call.
        for (Activity activity : activityStack){
            if (activity != null) {
                LogUtils.debug(activity.getClass().getSimpleName() + "--------to be cleared");
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 打开合伙人申请页面
     * @param activity Activity
     */
    public static void openShopApply(Activity activity){
        // Opens the same application page as requireZhongduanApply but with agentType 2 and
        // without checking the current role state.
        Intent intent = new Intent(activity, ApplyTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("agentType", 2);
        bundle.putString("phone", AgentSession.getAgentPhone(activity));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 公共菜单跳转
     * @param activity Activity
     * @param dialog Dialog
     * @param menuId 菜单ID
     */
    public static void handleMenuAction(Activity activity, Dialog dialog, int menuId){
        // Menu IDs map to destinations; IDs not listed, such as 10 to 12, fall through and do
        // nothing. Each guarded case relies on && short-circuiting, so a logged-out user sees only
        // the complete-info dialog and never the role application page.
        switch (menuId) {
            case 1:
                if (requireLogin(activity) && requireZhongduanApply(activity)) {
                    activity.startActivity(new Intent(activity, TerminalListActivity.class));
                }
                break;
            case 2:
                if (requireLogin(activity) && requireZhongduanApply(activity)) {
                    AgentSession.openProfitRule(activity, dialog);
                }
                break;
            case 3:
                if (requireLogin(activity) && requireDaikuanApply(activity)) {
                    Intent intentProduct = new Intent(activity, LoanProductActivity.class);
                    intentProduct.putExtra("salesModel", 1);
                    activity.startActivity(intentProduct);
                }
                break;
            case 4:
                if (requireLogin(activity) && requireDaikuanApply(activity)) {
                    activity.startActivity(new Intent(activity, LoanOrderListActivity.class));
                }
                break;
            // IDs 5 and 15 share one destination and require a bound WeChat user instead of a
            // partner role.
            case 5:
            case 15:
                if (requireLogin(activity) && requireWeixinBind(activity)) {
                    activity.startActivity(new Intent(activity, InviteFriendActivity.class));
                }
                break;
            case 6:
                if (requireLogin(activity) && requireZhongduanApply(activity)) {
                    activity.startActivity(new Intent(activity, TerminalApplyActivity.class));
                }
                break;
            case 7:
                // The profit pages need only a login, not a particular partner role.
                if (requireLogin(activity)) {
                    Intent intentToday = new Intent(activity, ProfitTodayActivity.class);
                    intentToday.putExtra("showBack", true);
                    activity.startActivity(intentToday);
                }
                break;
            case 8:
                if (requireLogin(activity)) {
                    activity.startActivity(new Intent(activity, ProfitAllActivity.class).putExtra("canClickBack", true));
                }
                break;
            case 9:
                if (requireLogin(activity) && requireZhongduanApply(activity)) {
                    activity.startActivity(new Intent(activity, TerminalActivateListActivity.class));
                }
                break;
            case 14:
                if (requireLogin(activity)) {
                    activity.startActivity(new Intent(activity, BankCardListActivity.class));
                }
                break;
            // Withdrawal is not opened directly; checkTradePswAndWithdraw first asks the server
            // whether a trade password exists.
            case 13:
                if (requireLogin(activity)) {
                    checkTradePswAndWithdraw(activity, dialog);
                }
                break;
        }
    }

    /**
     * 打开收益规则
     * @param activity Activity
     * @param dialog Dialog
     */
    public static void openProfitRule(final Activity activity, final Dialog dialog){
        Map<String, String> params = new HashMap<>();
        // The rule page URL is looked up by this config key from the h5ConfigUrl endpoint rather
        // than held in the app.
        params.put("key", "polystone.profit.rule.url");
        HttpUtils.get(activity, "终端收益规则地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String result = response.body();
                LogUtils.info("终端收益规则地址返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (info.isOK()) {
                    String data = info.getData();
                    if (!ValidateUtils.isBlank(data)) {
                        // The token is appended with "?" unconditionally, unlike appendToken,
                        // which skips URLs that already contain a query string.
                        data += "?token=" + SpUtils.get(activity, "token", "");
                        Intent intent = new Intent(activity, TerminalProfitRuleActivity.class);
                        intent.putExtra("profitRuleUrl", data);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查是否设置交易密码，已设置则进入提现，未设置则提示去设置
     * @param activity Activity
     * @param dialog Dialog
     */
    public static void checkTradePswAndWithdraw(final Activity activity, final Dialog dialog){
        HttpUtils.get(activity, "检查是否设置交易密码", ApiUrls.tradePwdCheckUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String result = response.body();
                LogUtils.info("检查是否设置交易密码返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (info.isOK()) {
                    // Only the exact string "true" opens withdrawal; "false", a blank value or
                    // anything else leads to the prompt to set a trade password.
                    if ("true".equals(info.getData())) {
                        activity.startActivity(new Intent(activity, WithdrawActivity.class));
                    } else {
                        new AlertDialogBuilder(activity).setTitle("提示")
                                .setMessage("您还未设置交易密码", true)
                                .setPositiveButton("去设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, ModTradePswActivity.class);
                                        intent.putExtra("phone", AgentSession.getAgentPhone(activity));
                                        activity.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查是否设置交易密码，未设置则提示去设置
     * @param activity Activity
     */
    public static void promptSetTradePsw(final Activity activity){
        // Checks the same endpoint as checkTradePswAndWithdraw but takes no dialog and opens
        // nothing when a password exists, so it can run quietly in the background; failed requests
        // are left to the callback's default handling.
        HttpUtils.get(activity, "检查是否设置交易密码", ApiUrls.tradePwdCheckUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("检查是否设置交易密码返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                // The prompt appears only for the exact string "false"; a blank or unexpected
                // value shows nothing.
                if (info.isOK() && "false".equals(info.getData())) {
                    new AlertDialogBuilder(activity).setTitle("提示")
                            .setMessage("您还未设置交易密码", true)
                            .setPositiveButton("去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, ModTradePswActivity.class);
                                    intent.putExtra("phone", AgentSession.getAgentPhone(activity));
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });
    }

    /**
     * 商品详情，通用方法
     */
    public static void checkNoviceAndOpenGoods(final Activity activity, final Dialog dialog, final String goodsId, final boolean isFromCart,
                                               final boolean isFromBargainDetail, final boolean isShowAttr){
        // A logged-out user gets the complete-info dialog and no request is sent.
        if (requireLogin(activity)) {
            HttpUtils.get(activity, "判断是不是商城新手", ApiUrls.homeUserNoviceUrl, null, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    dialog.show();
                }

                @Override
                public void onSuccess(Response<String> response) {
                    dialog.dismiss();
                    String result = response.body();
                    LogUtils.debug("判断是不是商城新手返回结果：" + result);
                    ResultInfo info = HttpUtils.parseResult(activity, result, false);
                    if (info.isOK()) {
                        String data = info.getData();
                        // A blank novice answer opens no page at all, even though the goods ID is
                        // known.
                        if (!ValidateUtils.isBlank(data)) {
                            Intent intent = new Intent(activity, MallGoodsDetailActivity.class);
                            intent.putExtra("mallGoodsId", goodsId);
                            intent.putExtra("isFromCart", isFromCart);
                            intent.putExtra("isFromBargainDetail", isFromBargainDetail);
                            intent.putExtra("isShowAttr", isShowAttr);
                            // isNovice is true only for the exact string "true"; any other
                            // non-blank value is treated as not a novice.
                            if ("true".equals(data)) {
                                intent.putExtra("isNovice", true);
                            } else {
                                intent.putExtra("isNovice", false);
                            }
                            // Request code 301 lets the caller recognise the result from the goods
                            // detail page in onActivityResult; openBindCard uses the same code.
                            activity.startActivityForResult(intent, 301);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 判断是否是小微通合伙人，决定跳转的Activity是哪个
     */
    public static void checkNocardAgent(final Activity activity, final Dialog dialog){
        HttpUtils.get(activity, "判断小微通合伙人", ApiUrls.noncardProductCodeGetUrl, null, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // hide keeps the dialog attached to its window, unlike dismiss, so the same dialog
                // object can be shown again later.
                dialog.hide();
                String result = response.body();
                LogUtils.debug("判断小微通合伙人返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                // This method shows the server's error text itself, whereas most helpers here stay
                // silent when the result is not OK.
                if (!info.isOK()) {
                    HttpUtils.showError(activity, info.getErrorMsg(), "请求异常");
                } else {
                    JSONObject object = JsonUtils.parseJsonObject(info.getData());
                    if (object != null) {
                        // A missing status reads as -2 and falls into the final branch, opening
                        // the description page. Example: status 0 with content and email opens the
                        // code page, status 2 opens the audit page, status 1 or -2 opens the
                        // description page.
                        int status = object.optInt("status", -2);
                        if (status == 0) {
                            String content = object.optString("content", "");
                            String email = object.optString("email", "");
                            // Status 0 with a blank content or email opens nothing.
                            if (!ValidateUtils.isBlank(content) && !ValidateUtils.isBlank(email)) {
                                Intent intent = new Intent(activity, NocardCodeActivity.class);
                                intent.putExtra("content", content);
                                intent.putExtra("email", email);
                                activity.startActivity(intent);
                            }
                        } else if (status == 2) {
                            activity.startActivity(new Intent(activity, NocardAuditActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, NocardDescActivity.class));
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.hide();
            }
        });
    }

    /**
     * 微信登录
     * @param code 微信返回的关键参数
     * @param menuId 操作类型，决定登录成功或失败后的处理
     */
    public static void weixinLogin(final Activity activity, final String code, final Dialog dialog, final int menuId) {
        Map<String, String> params = new HashMap<>();
        // The code is the value WeChat returns after the request sent by sendWeixinAuth and is
        // exchanged by the server for the user data.
        params.put("code", code);
        HttpUtils.post(activity, "微信登录", ApiUrls.weixinLoginUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // 返回结果中包含登录token，不输出正文
                LogUtils.info("微信登录返回结果已接收");
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (!info.isOK()) {
                    handleWeixinLoginFailure(activity, dialog, menuId);
                } else {
                    // Three cases count as failure: a result that is not OK, data that does not
                    // parse into UserAll, and data that holds neither a WeChat user nor an agent.
                    UserAll userAll = JsonUtils.fromJson2(info.getData(), UserAll.class);
                    if (userAll == null) {
                        handleWeixinLoginFailure(activity, dialog, menuId);
                    } else {
                        UserWeixin wxUser = userAll.getWeixin();
                        UserAgent agentUser = userAll.getAgent();
                        if (wxUser == null && agentUser == null) {
                            handleWeixinLoginFailure(activity, dialog, menuId);
                        } else {
                            //存储微信用户和合伙人信息到SharedPreference
                            if (wxUser != null) {
                                SpUtils.put(activity, "user_weixin_json", JsonUtils.toJson2(wxUser));
                            }
                            if (agentUser != null) {
                                SpUtils.put(activity, "user_agent_json", JsonUtils.toJson2(agentUser));
                                // The token comes from the agent record, so a reply holding only a
                                // WeChat user stores no token and isLoggedIn stays false.
                                SpUtils.put(activity, "token", agentUser.getToken());

                                // This must follow the agent write above, because getAgentPhone
                                // reads user_agent_json back from SharedPreferences to pick the
                                // role phone.
                                String keyPhone = AgentSession.getAgentPhone(activity);
                                SpUtils.put(activity, "user_name", keyPhone);
                            }

                            // The no-argument Handler posts to the looper of the thread running
                            // onSuccess; the one-second delay keeps the dialog up before
                            // navigation and finish.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    //根据不同的操作类型统一跳转
                                    switch (menuId) {
                                        case 1: //进入首页
                                            activity.startActivity(new Intent(activity, MainTabActivity.class));
                                            break;
                                        case 2: //绑定成功，显示提示
                                            ToastUtils.show(activity, "成功绑定手机号");
                                            break;
                                    }
                                    activity.finish();
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                handleWeixinLoginFailure(activity, dialog, menuId);
            }
        });
    }

    /**
     * 处理微信登录失败后的逻辑
     * @param dialog Dialog
     * @param menuId 相关业务菜单ID
     */
    private static void handleWeixinLoginFailure(final Activity activity, final Dialog dialog, int menuId) {
        // menuId 1 only shows a toast; 2 and 5 log out, which clears the stored session and
        // returns to MainTabActivity; any other value just dismisses the dialog.
        dialog.dismiss();
        switch (menuId) {
            case 1: //暂时无法登录
                ToastUtils.show(activity, "目前无法登录");
                break;
            case 5: //重新登录
                ToastUtils.showLong(activity, "申请成功，请重新登录");
                // The same dialog is passed on, so logout shows it again while its request runs.
                AgentSession.logout(activity, dialog);
                break;
            case 2: //重新登录
                ToastUtils.showLong(activity, "成功绑定手机号，请重新登录");
                AgentSession.logout(activity, dialog);
                break;
        }
    }

    /**
     * 手机密码登录
     * @param userName 手机号
     * @param pwd 密码
     * @param menuId 业务菜单ID，根据不同的业务来处理登录后的逻辑
     */
    public static void passwordLogin(final Activity activity, final Dialog dialog, final String userName, final String pwd, final int menuId){
        // Sends the phone number and plain password as POST parameters; the password is encrypted
        // only for local storage below.
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("pwd", pwd);
        HttpUtils.post(activity, "手机密码登录", ApiUrls.h5LoginUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                // 返回结果中包含登录token，不输出正文
                LogUtils.info("手机密码登录返回结果已接收");
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (!info.isOK()) {
                    handlePasswordLoginFailure(activity, dialog, menuId);
                } else {
                    UserAll userAll = JsonUtils.fromJson2(info.getData(), UserAll.class);
                    if (userAll == null) {
                        handlePasswordLoginFailure(activity, dialog, menuId);
                    } else {
                        UserWeixin wxUser = userAll.getWeixin();
                        UserAgent agentUser = userAll.getAgent();
                        if (wxUser == null && agentUser == null) {
                            handlePasswordLoginFailure(activity, dialog, menuId);
                        } else {
                            //存储微信用户和合伙人信息到SharedPreference
                            if (wxUser != null) {
                                SpUtils.put(activity, "user_weixin_json", JsonUtils.toJson2(wxUser));
                            }
                            if (agentUser != null) {
                                SpUtils.put(activity, "user_agent_json", JsonUtils.toJson2(agentUser));
                                SpUtils.put(activity, "token", agentUser.getToken());
                                // Unlike weixinLogin, user_name here is the phone the user typed
                                // rather than the one getAgentPhone derives from the role states.
                                SpUtils.put(activity, "user_name", userName);
                                // The password is stored only through CipherUtils.encrypt, and
                                // only when the reply contains an agent.
                                SpUtils.put(activity, "user_psw", CipherUtils.encrypt(pwd));
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    //根据不同的操作类型统一跳转
                                    switch (menuId) {
                                        // menuId 3 opens RegisterSuccessActivity and sets
                                        // RESULT_OK so the caller of this activity receives a
                                        // success result when it finishes.
                                        case 3: //注册成功，进入注册成功界面
                                            Intent intent = new Intent(activity, RegisterSuccessActivity.class);
                                            activity.startActivity(intent);
                                            activity.setResult(activity.RESULT_OK);
                                            break;
                                        case 4: //授权成功
                                            ToastUtils.show(activity, "授权成功");
                                            // Passing 0 for both animations makes the finish that
                                            // follows close this activity without a transition.
                                            activity.overridePendingTransition(0, 0);
                                            break;
                                    }
                                    activity.finish();
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                handlePasswordLoginFailure(activity, dialog, menuId);
            }
        });
    }

    /**
     * 处理手机密码登录失败后的逻辑
     * @param dialog Dialog
     * @param menuId 相关业务菜单ID
     */
    private static void handlePasswordLoginFailure(final Activity activity, final Dialog dialog, int menuId) {
        // menuId 3, 4 and 5 each show a different long toast and then log out; any other value
        // only dismisses the dialog.
        dialog.dismiss();
        switch (menuId) {
            case 3: //重新登录
                ToastUtils.showLong(activity, "注册成功，请重新登录");
                AgentSession.logout(activity, dialog);
                break;
            case 4: //重新登录
                ToastUtils.showLong(activity, "授权成功，请重新登录");
                AgentSession.logout(activity, dialog);
                break;
            case 5: //重新登录
                ToastUtils.showLong(activity, "申请成功，请重新登录");
                AgentSession.logout(activity, dialog);
                break;
        }
    }

    /**
     * 日志上传
     * @param activity 执行操作的Activity
     * @param event 事件
     * @param params 具体参数
     */
    public static void uploadLog(final Activity activity, String event, String params){
        Map<String, String> logParams = new HashMap<>();
        // A logged-in user is identified by role phone, otherwise by the WeChat unionId; the phone
        // may be empty when no role has state 0.
        if (isLoggedIn(activity)) {
            logParams.put("phone", getAgentPhone(activity));
        } else {
            UserWeixin weixin = getWeixin(activity);
            if (weixin == null) {
                // With neither a token nor a stored WeChat user there is no identity to attach, so
                // nothing is uploaded.
                return;
            }
            logParams.put("unionId", weixin.getUnionId());
        }
        logParams.put("event", event);
        logParams.put("params", params);
        HttpUtils.post(activity, "日志收集", ApiUrls.logImageUrl, logParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("日志收集返回结果：" + result);
            }
        });
    }

    /**
     * 商品砍价
     * @param activity 执行操作的Activity
     * @param dialog Dialog
     * @param goodsId 商品ID
     * @param isFromGoodsDetail 是否来自商品详情
     */
    public static void cutBargainPrice(final Activity activity, final Dialog dialog, final String goodsId, final boolean isFromGoodsDetail){
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        HttpUtils.post(activity, "商品砍价", ApiUrls.mallH5BargainSelfCutUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String result = response.body();
                LogUtils.info("商品砍价返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (!info.isOK()) {
                    HttpUtils.showError(activity, info.getErrorMsg(), "砍价失败");
                } else {
                    JSONObject object = JsonUtils.parseJsonObject(info.getData());
                    if (object != null) {
                        String bargainId = object.optString("bargainId", "");
                        // A missing bargainMoney reads as 0.00, so the detail page opens only when
                        // the server returns a bargain ID and a positive cut amount; for example
                        // bargainMoney 0 opens nothing.
                        double bargainMoney = object.optDouble("bargainMoney", 0.00);
                        if (!ValidateUtils.isBlank(bargainId) && bargainMoney > 0.00) {
                            openBargainDetail(activity, bargainId, isFromGoodsDetail);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 打开商品砍价详情
     * @param activity 执行操作的Activity
     * @param bargainId 砍价ID
     * @param isFromGoodsDetail 是否来自商品详情
     */
    public static void openBargainDetail(final Activity activity, String bargainId, boolean isFromGoodsDetail){
        Intent intent = new Intent(activity, MallBargainGoodsDetailActivity.class);
        intent.putExtra("bargainId", bargainId);
        intent.putExtra("isFromGoodsDetail", isFromGoodsDetail);
        // Request code 303 marks the bargain detail page's result for the caller's
        // onActivityResult, separate from the 301 used for goods detail.
        activity.startActivityForResult(intent, 303);
    }

    /**
     * 增加资讯浏览或分享次数
     * @param activity 执行操作的Activity
     * @param id ID
     * @param type 类型
     */
    public static void countShareVisit(final Activity activity, String id, int type){
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The numeric type travels as its decimal string because HttpUtils takes String-valued
        // parameters.
        params.put("type", String.valueOf(type));
        HttpUtils.post(activity, "增加资讯浏览或分享次数", ApiUrls.advertShareVisitCountUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.info("增加资讯浏览或分享次数返回结果：" + result);
            }
        });
    }

    /**
     * 加载HTML代码到WebView
     * @param webView WebView
     * @param htmlContent 包括HTML标签在内的正文内容
     */
    public static void loadHtmlContent(WebView webView, String htmlContent){
        // The prepended style caps images and videos at the WebView width and keeps their aspect
        // ratio with automatic height.
        String contentUTF8 = "<style>img{max-width:100%;height:auto}video{max-width:100%;height:auto}</style>" + htmlContent;
        // A null base URL means relative links and resources in the HTML have no site to resolve
        // against; the MIME type carries the UTF-8 charset as well.
        webView.loadDataWithBaseURL(null, contentUTF8, "text/html;charset=UTF-8", "UTF-8", null);
    }

    /**
     * 首页头部公告
     * @param location 公告位置
     * @param noticeLayout RelativeLayout
     * @param noticeTxt TextView
     */
    public static void loadTopNotice(final Activity activity, final RelativeLayout noticeLayout, final TextView noticeTxt, final String location){
        // Logged-out users never see the notice bar and no request is sent.
        if (!isLoggedIn(activity)) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            HttpUtils.get(activity, "头部公告", ApiUrls.homeNoticeListUrl, null, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    boolean isSuccess = false;
                    String result = response.body();
                    LogUtils.info("头部公告返回结果：" + result);
                    ResultInfo info = HttpUtils.parseResult(activity, result, false);
                    // When the result is not OK, or the request fails, the layout's visibility is
                    // left unchanged.
                    if (info.isOK()) {
                        List<TopNotice> noticeList = JsonUtils.fromJsonArray(info.getData(), TopNotice[].class);
                        if (!ValidateUtils.isListEmpty(noticeList)) {
                            for (final TopNotice notice : noticeList) {
                                // Only the first notice with this location and non-blank content
                                // is used; the break stops the loop so later matches cannot
                                // overwrite it.
                                if (location.equals(notice.getLocation()) && !ValidateUtils.isBlank(notice.getContent())) {
                                    noticeTxt.setText(notice.getContent());

                                    final String link = notice.getLink();
                                    noticeTxt.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!ValidateUtils.isBlank(link)) {
                                                // The link is captured in a final local so the click
                                                // listener uses this notice's link; appendToken adds
                                                // the token only when the link has no query string.
                                                String myLink = appendToken(activity, link);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("title", "详情");
                                                bundle.putString("url", myLink);
                                                WebPageLauncher.open(activity, bundle);
                                            }
                                        }
                                    });

                                    isSuccess = true;
                                    break;
                                }
                            }

                            // The bar is shown only when a matching notice was found, and hidden
                            // when none matched or the list was empty.
                            if (isSuccess) {
                                noticeLayout.setVisibility(View.VISIBLE);
                            } else {
                                noticeLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noticeLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取用户手势解锁密码，如果未设置过则返回空串
     * @return 空或密码
     */
    public static String getGestureUnlockPsw(Context context){
        String result = "";

        String token = (String) SpUtils.get(context, "token", "");
        // Empty unless a token and an agent phone are both stored. The key is the fixed prefix plus
        // the agent phone, as GesturePswCreateActivity writes it and SettingActivity reads it.
        if (!ValidateUtils.isBlank(token)) {
            String keyPhone = getAgentPhone(context);
            if (!ValidateUtils.isBlank(keyPhone)) {
                result = (String) SpUtils.get(context, "gestrue_unlock_psw_" + keyPhone, "");
            }
        }

        return result;
    }

    /**
     * 弹窗提示完善个人信息
     */
    private static void showCompleteInfoDialog(final Context context) {
        // Inflates the dialog layout without a parent, then sets the background width by hand.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_complete_user, null);
        final LinearLayout lLayoutBg = view.findViewById(R.id.lLayout_bg);
        LinearLayout lLayoutClose = view.findViewById(R.id.lLayout_close);
        TextView txtComplete = view.findViewById(R.id.txt_to_complete);
        DisplayMetrics dm = NetworkUtils.getDisplayMetrics(context);
        // The dialog width is 70 percent of the screen width, truncated to whole pixels; for
        // example 1080 pixels gives 756.
        int width = (int) (dm.widthPixels * 0.7);
        ViewGroup.LayoutParams params = lLayoutBg.getLayoutParams();
        params.width = width;
        lLayoutBg.setLayoutParams(params);
        final Dialog dialog = DialogHelper.createDialog(context, view, 0, 0);
        // Back presses cannot close this dialog; only the close button or the complete button
        // dismisses it.
        dialog.setCancelable(false);
        lLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The complete button dismisses first, then opens CompleteInfoPhoneActivity from
                // the given context.
                context.startActivity(new Intent(context, CompleteInfoPhoneActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * 判断链接的后面是否追加Token，如果没有则在后面追加
     * @param url 链接
     * @return 追加后的链接
     */
    public static String appendToken(Context context, String url){
        // Any "?" in the URL skips appending. Example: with token abc, detail.html becomes
        // detail.html?token=abc, while detail.html?id=1 is returned unchanged; a blank token also
        // leaves the URL unchanged.
        if (!url.contains("?")) {
            String token = (String) SpUtils.get(context, "token", "");
            if (!ValidateUtils.isBlank(token)) {
                url += "?token=" + token;
            }
        }
        return url;
    }

    /**
     * 判断当前用户是否已绑定微信，未绑定则打开绑定页面并返回false，绑定了则返回true
     * @param context Activity、Fragment或者其他Context
     * @return 未绑定返回false，绑定了则返回true
     */
    public static boolean requireWeixinBind(Context context){
        UserWeixin userWeixin = getWeixin(context);
        // A WeChat user that fails to parse counts as unbound as well, since getWeixin then yields
        // null.
        if (userWeixin == null) {
            Intent intent = new Intent(context, BindWeixinActivity.class);
            // NO_ANIMATION opens the bind page without the usual transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 发送登录验证到微信
     */
    public static void sendWeixinAuth(Context context){
        // Registers the app ID with the WeChat SDK before sending, then asks for an authorization
        // with the snsapi_userinfo scope; the reply arrives asynchronously, not as a return value.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * 获取用户扩展信息后打开绑定银行卡页面
     * @param activity 执行操作的Activity
     * @param dialog Dialog
     * @param canEditIdCard 是否可编辑用户名和身份证号
     */
    public static void openBindCard(final Activity activity, final Dialog dialog, final boolean canEditIdCard){
        Map<String, String> params = new HashMap<>();
        // The profile is looked up by the role phone chosen in getAgentPhone.
        params.put("phone", getAgentPhone(activity));
        HttpUtils.get(activity, "用户扩展信息", ApiUrls.personalProfileUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                dialog.show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                String result = response.body();
                LogUtils.info("用户扩展信息返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(activity, result, false);
                if (info.isOK()) {
                    UserExt ext = JsonUtils.fromJson2(info.getData(), UserExt.class);
                    if (ext != null) {
                        Intent intent = new Intent(activity, BindCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("canEditIdCard", canEditIdCard);
                        // The ID card number is passed only when non-blank, so BindCardActivity
                        // sees no idCardNo extra otherwise.
                        if (!ValidateUtils.isBlank(ext.getIdcardNo())) {
                            bundle.putString("idCardNo", ext.getIdcardNo());
                        }
                        // The real name is preferred; when it is blank the nickname is passed
                        // instead, even if that is blank too.
                        if (!ValidateUtils.isBlank(ext.getRealName())) {
                            bundle.putString("userName", ext.getRealName());
                        } else {
                            bundle.putString("userName", ext.getNickName());
                        }
                        intent.putExtras(bundle);
                        // Request code 301 returns the bind result to the caller's
                        // onActivityResult.
                        activity.startActivityForResult(intent, 301);
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 同步合伙人各角色的最新等级到本地缓存
     * @param activity 执行操作的Activity
     */
    public static void refreshAgentInfo(final Activity activity){
        // Errors and replies that are not OK are ignored, leaving the cached levels unchanged.
        HttpUtils.get(activity, "用户代理商等级", ApiUrls.h5LvInfoUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ResultInfo info = HttpUtils.parseResult(activity, response.body(), false);
                UserAgent agent = getAgent(activity);
                ActualAgentLevel level = info.isOK() ? JsonUtils.fromJson2(info.getData(), ActualAgentLevel.class) : null;
                // Each role present in the stored agent gets its new level, and the whole agent is
                // written back so getProxyLevel2 and showLoanAgentDesc read the updated values.
                if (level != null && agent != null) {
                    if (agent.getZhongduan() != null) agent.getZhongduan().setProxyLevel(level.getZhongduan());
                    if (agent.getDaikuan() != null) agent.getDaikuan().setProxyLevel(level.getDaikuan());
                    if (agent.getShop() != null) agent.getShop().setProxyLevel(level.getShop());
                    SpUtils.put(activity, "user_agent_json", JsonUtils.toJson2(agent));
                }
            }
        });
    }

    /**
     * 显示申请支付合伙人弹窗
     * @param activity 执行操作的Activity
     */
    public static void showApplyPaymentDialog(final Activity activity){
        new AlertDialogBuilder(activity).setTitle("申请支付业务合伙人")
                .setMessage("一次付费，终身享有所有支付项目的合伙人权限", true)
                .setPositiveButton("立即申请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // requireZhongduanApply opens the apply page only when the user is not
                        // already a terminal partner; otherwise the button does nothing beyond
                        // closing the dialog.
                        requireZhongduanApply(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 绑定或解绑极光推送别名
     * @param context Activity、Fragment或其他Context
     * @param isBind true表示绑定，false表示解绑
     */
    public static void bindPushAlias(Context context, boolean isBind){
        String phone = AgentSession.getAgentPhone(context);
        // No alias is sent when getAgentPhone finds no role phone, so both binding and unbinding
        // depend on the stored agent JSON.
        if (!ValidateUtils.isBlank(phone)) {
            final PushAliasHelper.AliasRequest params;
            params = new PushAliasHelper.AliasRequest();
            // Action 2 is sent when binding and 3 when unbinding; the phone is the alias in both
            // cases.
            if (isBind) {
                params.action = 2;
            } else {
                params.action = 3;
            }
            params.alias = phone;
            params.aliasAction = true;
            // The static sequence is incremented before each call so every alias request gets its
            // own sequence number; the application context is passed so the helper does not hold
            // the calling activity.
            PushAliasHelper.sequence+=1;
            PushAliasHelper.getInstance().handleAction(context.getApplicationContext(), PushAliasHelper.sequence, params);
        }
    }

    /**
     * 获取当前用户的商城合伙人层级，如果未登录或者非商城合伙人返回-1
     * @param context Activity、Fragment或其他Context
     * @return 层级或-1
     */
    public static int getProxyLevel2(Context context){
        // Returns -1 when logged out, when no agent is stored, or when the agent has no shop role;
        // otherwise the shop role's stored level.
        int proxyLevel = -1;
        if (isLoggedIn(context)) {
            UserAgent agent = getAgent(context);
            if (agent != null) {
                AgentMall agentMall = agent.getShop();
                if (agentMall != null) {
                    proxyLevel = agentMall.getProxyLevel();
                }
            }
        }
        return proxyLevel;
    }

    /**
     * 绑定小米自有推送的别名
     * @param context Activity、Fragment或者其他Context
     */
    public static void bindXiaomiPush(Context context){
        // Only runs on devices whose manufacturer string matches Xiaomi, ignoring case, and only
        // with a non-blank role phone.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            String phone = AgentSession.getAgentPhone(context);
            if (!ValidateUtils.isBlank(phone)) {
                MiPushClient.setAlias(context, phone, null);
            }
        }
    }

    /**
     * 解绑小米自有推送的别名
     * @param context Activity、Fragment或者其他Context
     */
    public static void unbindXiaomiPush(Context context){
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            String phone = AgentSession.getAgentPhone(context);
            if (!ValidateUtils.isBlank(phone)) {
                // Must run before the agent JSON is cleared, since the alias to remove is
                // recomputed from it.
                MiPushClient.unsetAlias(context, phone, null);
            }
        }
    }

    /**
     * 绑定VIVO推送别名
     * @param context Activity、Fragment或者其他Context
     */
    public static void bindVivoPush(Context context){
        // The vivo alias is bound only on vivo devices with a non-blank role phone; the listener
        // only logs the outcome.
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            String phone = AgentSession.getAgentPhone(context);
            if (!ValidateUtils.isBlank(phone)) {
                //设置别名
                PushClient.getInstance(context).bindAlias(phone, new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // State 0 is logged as success and any other state is logged with its
                        // value; nothing is retried.
                        if (state != 0) {
                            LogUtils.debug("vivo推送设置别名异常[" + state + "]");
                        } else {
                            LogUtils.debug("vivo推送设置别名成功");
                        }
                    }
                });
            }
        }
    }

    /**
     * 解绑VIVO推送别名
     * @param context Activity、Fragment或者其他Context
     */
    public static void unbindVivoPush(Context context){
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            String phone = AgentSession.getAgentPhone(context);
            if (!ValidateUtils.isBlank(phone)) {
                PushClient.getInstance(context).unBindAlias(phone, new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state != 0) {
                            LogUtils.debug("vivo推送取消别名异常[" + state + "]");
                        } else {
                            LogUtils.debug("vivo推送取消别名成功");
                        }
                    }
                });
            }
        }
    }

    /**
     * 绑定华为推送，有三个关键参数：本地保存的推送token、用户手机号、用户是否登录
     * @param context Activity、Fragment或者其他Context
     */
    public static void bindHuaweiPush(Context context){
        // Requires a login and a HUAWEI manufacturer string before reading the stored HMS push
        // token.
        if (isLoggedIn(context) && "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String deviceId = (String) SpUtils.get(context, "hms_push_token", "");
            // Nothing is sent until an HMS push token has been stored under hms_push_token; the
            // server receives that token with the role phone.
            if (!ValidateUtils.isBlank(deviceId)) {
                LogUtils.debug("本地保存的华为推送token:" + deviceId);
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", deviceId);
                params.put("phone", AgentSession.getAgentPhone(context));
                HttpUtils.post(context, "绑定华为推送token", ApiUrls.huaweiPushBindUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtils.info("绑定华为推送token返回结果：" + result);
                    }
                });
            }
        }
    }

    /**
     * 显示成为卡贷合伙人说明
     * @param activity 执行操作的Activity
     */
    public static void showLoanAgentDesc(final Activity activity){
        //卡贷层级大于3时才显示
        UserAgent agent = getAgent(activity);
        int daikuanLevel = agent.getDaikuan().getProxyLevel();
        if (daikuanLevel > 3) {
            Map<String, String> params = new HashMap<>();
            params.put("key", "loan.apply.text");
            // Fetches the explanation text for config key loan.apply.text from the same endpoint
            // openProfitRule uses; the dialog appears only when the reply is OK and non-blank.
            HttpUtils.get(activity, "成为卡贷合伙人说明", ApiUrls.h5ConfigUrl, params, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    LogUtils.info("成为卡贷合伙人说明返回结果：" + result);
                    ResultInfo info = HttpUtils.parseResult(activity, result, false);
                    if (info.isOK()) {
                        String data = info.getData();
                        if (!ValidateUtils.isBlank(data)) {
                            new AlertDialogBuilder(activity).setTitle("您还不是卡贷合伙人")
                                    .setMessage(data, false)
                                    .setPositiveButton("去申请", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The apply button goes through openShopApply, which
                                            // opens ApplyTypeActivity with agentType 2 and the
                                            // role phone.
                                            AgentSession.openShopApply(activity);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    }
                }
            });
        }
    }
}
