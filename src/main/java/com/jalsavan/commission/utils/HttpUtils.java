/*
 * Sends every request through send. It builds the URL, optionally swaps the host, merges the
 * caller's parameters with the stored token, and encodes them by request kind. It then enqueues
 * the call on one shared client and hands results back to the main thread, checking for
 * cancellation at each step. parseResult reads the server's code/msg/obj envelope on its own. On a
 * login-expired code it hands off to onLoginOverdue, which clears the stored login and shows one
 * dialog, guarded by a preference flag.
 */
package com.jalsavan.commission.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.view.MainTabActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.lzy.okgo.callback.AbsCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类（OkHttp）
 *
 * Every request is tagged with the given context, so cancelRequests(activity) cancels all of
 * that activity's requests. The stored login token (SpUtils "token") is sent as the parameter
 * "token". The callback's start runs before sending; success and error run on the main thread,
 * and a cancelled request calls neither.
 *
 * The system property "api.base" (such as http://127.0.0.1:8080) sends every request to that
 * scheme, host and port instead of the ones written in the URL. Unset, URLs go out as written.
 */
public class HttpUtils {

    /**
     * Request kinds used inside send. FORM and JSON build a POST body, while GET and DOWNLOAD put
     * the parameters in the query string. Only DOWNLOAD leaves out the token.
     */
    private static final int GET = 0;
    private static final int FORM = 1;
    private static final int JSON = 2;
    private static final int DOWNLOAD = 3;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client for all requests, so one dispatcher sees every queued and running call.
     * cancelRequests relies on this.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET请求，参数拼在URL上，params可为null
     */
    public static void get(Context context, String label, String url, Map<String, String> params, AbsCallback<String> callback) {
        send(context, label, url, params, GET, callback);
    }

    /**
     * POST表单请求，params可为null（无参数）
     */
    public static void post(Context context, String label, String url, Map<String, String> params, AbsCallback<String> callback) {
        send(context, label, url, params, FORM, callback);
    }

    /**
     * POST请求，参数作为JSON对象放在请求体中
     */
    public static void postJson(Context context, String label, String url, Map<String, String> params, AbsCallback<String> callback) {
        send(context, label, url, params, JSON, callback);
    }

    /**
     * 下载文件到FileCallback指定的目录和文件名，不带token
     */
    public static void download(Context context, String url, AbsCallback<File> callback) {
        send(context, "下载文件", url, null, DOWNLOAD, callback);
    }

    /**
     * 取消以tag（Activity）发出的所有请求
     */
    public static void cancelRequests(Object tag) {
        // Checks both queues, because a call may still be waiting or already running. The tag must
        // not be null, and it only matches the exact context object that was passed when sending.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static <T> void send(Context context, final String label, String url, Map<String, String> params,
                                 int type, final AbsCallback<T> callback) {
        // Only the label and the URL as written are logged: parameters and bodies may hold
        // passwords or tokens.
        LogUtils.debug(label + "：" + url);
        // Runs on the caller's thread before any checks, so start is called even when the URL
        // turns out to be invalid.
        callback.start();

        // A null URL, a malformed one, or a scheme other than http(s) gives null. The error is
        // posted to the main thread, so it always arrives after send has returned.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            LogUtils.error(label + "：无效的请求地址");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.error();
                }
            });
            return;
        }
        // The base must be a full http(s) URL. Only the scheme, host and port are replaced. The
        // path and query are kept, so a request to /a/b?x=1 keeps both under the new host.
        String base = System.getProperty("api.base");
        if (!ValidateUtils.isBlank(base)) {
            HttpUrl baseUrl = HttpUrl.parse(base);
            httpUrl = httpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
        }

        // Keeps the caller's order. If a stored token exists, put overwrites any "token" the
        // caller passed, keeping that key's original position. If no token is stored, the caller's
        // value stays.
        Map<String, String> allParams = new LinkedHashMap<>();
        if (params != null) {
            allParams.putAll(params);
        }
        if (type != DOWNLOAD) {
            String token = (String) SpUtils.get(context, "token", "");
            // After onLoginOverdue removes the token, later requests go out with no "token"
            // parameter at all.
            if (!ValidateUtils.isBlank(token)) {
                allParams.put("token", token);
            }
        }

        // Tagging with the context is what lets cancelRequests find this call later.
        Request.Builder builder = new Request.Builder().tag(context);
        if (type == FORM) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : allParams.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.url(httpUrl).post(formBuilder.build());
        } else if (type == JSON) {
            // The body is the merged map serialized by JsonUtils.toJson2, with the token included
            // as an ordinary key.
            builder.url(httpUrl).post(RequestBody.create(JSON_TYPE, JsonUtils.toJson2(allParams)));
        } else {
            // Used for both GET and DOWNLOAD. addQueryParameter encodes each pair and appends it
            // after any query already in the URL.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : allParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
        }

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure caused by cancelling is dropped silently, so a cancelled request calls
                // neither callback.
                if (!call.isCanceled()) {
                    LogUtils.error(label + "请求失败：" + e.getMessage());
                    deliverError(call, callback);
                }
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status gives an error without reading the body. The finally block
                    // still closes the response.
                    if (!response.isSuccessful()) {
                        LogUtils.error(label + "请求失败：HTTP " + response.code());
                        deliverError(call, callback);
                        return;
                    }
                    // Runs on OkHttp's background thread, where the callback reads the body or
                    // writes the download. An IOException here becomes an error.
                    final T result = callback.convertResponse(response);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because cancelRequests may run
                            // between conversion and delivery.
                            if (!call.isCanceled()) {
                                callback.success(result);
                            }
                        }
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        LogUtils.error(label + "读取返回数据失败：" + e.getMessage());
                        deliverError(call, callback);
                    }
                } finally {
                    // Closing on every path, including the early return above, frees the
                    // connection for reuse.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Call call, final AbsCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked when the error is delivered, not when it was posted.
                if (!call.isCanceled()) {
                    callback.error();
                }
            }
        });
    }

    /**
     * 解析返回结果 {"code":…, "msg":…, "obj":…}，不返回null。
     * code为0时isOK()为true，getData()为obj的内容（对象或数组为JSON文本，其它为原值）；
     * 否则getErrorMsg()为msg。返回数据无法解析时为失败结果。
     * code为1001（登录过期）时清除登录信息，并弹出一次“登录信息已过期”对话框。
     * showErrorToast为true时，失败信息以Toast显示。
     */
    public static ResultInfo parseResult(Context context, String result, boolean showErrorToast) {
        ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject json = new JSONObject(result);
            String code = json.optString("code");
            resultInfo.setCode(code);
            // optString returns the word "null" for a JSON null, so the null is checked separately
            // and mapped to "".
            resultInfo.setMsg(json.isNull("msg") ? "" : json.optString("msg"));
            if (resultInfo.isOK()) {
                // A JSON object or array turns into its JSON text, and a number such as 5 turns
                // into "5". A missing or null obj becomes "".
                resultInfo.setData(json.isNull("obj") ? "" : json.opt("obj").toString());
                return resultInfo;
            }
            // Returns before the toast, so an expired login never shows a toast, even when
            // showErrorToast is true.
            if ("1001".equals(code)) {
                onLoginOverdue(context);
                return resultInfo;
            }
        } catch (Exception e) {
            // Any exception, such as text that isn't a JSON object, lands here. The code stays
            // unset, so the result is a failure.
            resultInfo.setMsg("返回数据异常");
        }
        if (showErrorToast) {
            ToastUtils.show(context, resultInfo.getErrorMsg());
        }
        return resultInfo;
    }

    /**
     * 登录过期：只处理一次（标识is_show_login_overdue_dialog，启动时由WelcomeActivity和
     * MainTabActivity清除），清除登录信息，确定后回到首页并打开登录页
     */
    private static void onLoginOverdue(final Context context) {
        boolean isShowing = (boolean) SpUtils.get(context, "is_show_login_overdue_dialog", false);
        if (isShowing) {
            return;
        }
        // The flag is set before clearing and showing the dialog. Several requests failing with
        // 1001 at once then produce only one dialog.
        SpUtils.put(context, "is_show_login_overdue_dialog", true);
        // These are the stored login and user entries that are cleared. Removing "token" stops
        // send from attaching it.
        SpUtils.remove(context, "token");
        SpUtils.remove(context, "user_psw");
        SpUtils.remove(context, "user_agent_json");
        SpUtils.remove(context, "user_weixin_json");

        new AlertDialogBuilder(context)
                .setMessage("登录信息已过期", true)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // MainTabActivity.onNewIntent handles intentType 0: home tab, then login.
                        Intent intent = new Intent(context, MainTabActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and closes
                        // the activities above it, instead of stacking a new instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("intentType", 0);
                        context.startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 错误对话框：标题为text，内容为服务器返回的msg；msg为空时内容为text
     */
    public static void showError(Context context, String msg, String text) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // For example, with msg "" and text "提现失败" the dialog shows only that text. When msg is
        // non-blank, the text becomes the title and msg the content.
        if (ValidateUtils.isBlank(msg)) {
            builder.setMessage(text, true);
        } else {
            builder.setTitle(text).setMessage(msg, true);
        }
        builder.setPositiveButton("确定", null).show();
    }
}
