/*
 * Second step of binding a bank card: it confirms the phone number with an SMS code, submits the
 * bind request, then waits for the server's verdict. On open, initOther reads the card holder
 * details from the intent extras, shows the phone masked and requests a code at once; a successful
 * send starts a 60-second resend countdown on a worker thread. Tapping next posts all details plus
 * the typed code; if the server accepts, a non-cancelable dialog appears and a second worker
 * thread polls the bind status for about 30 seconds. Both threads only post messages to the shared
 * handler, which updates the views on the main thread and, when polling ends, reports success,
 * failure or a timeout and closes the screen.
 */
package com.jalsavan.commission.view.mine.bankcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.StringUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.dialog.DialogHelper;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 绑定银行卡 - 验证手机号
 */
public class BindCardSendMsgActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Back control in the title bar; its click goes to the exit confirm dialog rather than
     * finishing directly.
     */
    private LinearLayout lLayoutBack;
    private TextView txtPhone;
    private TextView txtGetVerify; //获取验证码
    private TextView txtNext;
    private EditText editVerify;

    // 传递的参数
    private String realName;
    private String idCardNo;
    private String cardNo;
    /**
     * Used twice: as the number the SMS code is sent to and as the phone field of the bind
     * request; only a masked form is ever shown.
     */
    private String phone;
    private String provinceId;
    private String cityId;
    /**
     * isCountingDown is cleared by handler message 1, or when the screen is destroyed, which ends a
     * running resend countdown early. isPolling is cleared when a status query returns a final state.
     */
    private boolean isCountingDown = false;
    /**
     * Set true when polling starts and read by the polling thread before each one-second tick; the
     * status callback clears it on the main thread.
     */
    private boolean isPolling = false;
    /**
     * Status dialog built by showLoadingDialog2; message 4 dismisses it, so it must exist before
     * polling starts.
     */
    private Dialog loadingDialog7;
    /**
     * -1 means no final answer yet, 0 means bound, 1 means rejected; message 4 picks the toast,
     * and whether RESULT_OK is set, from this value.
     */
    private int auditResult = -1;
    /**
     * Text view inside the status dialog; message 2 writes the remaining seconds into it.
     */
    private TextView loadingText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card_send_msg;
    }

    @Override
    protected void initView() {
        setTitleBar("验证手机号", true);
        lLayoutBack = (LinearLayout) findViewById(R.id.lLayout_back);
        txtPhone = (TextView) findViewById(R.id.txt_phone);
        txtGetVerify = (TextView) findViewById(R.id.txt_get_verify); //获取验证码
        txtNext = (TextView) findViewById(R.id.txt_next);
        editVerify = (EditText) findViewById(R.id.edit_verify);
    }

    @Override
    protected void initListener() {
        lLayoutBack.setOnClickListener(this);
        txtGetVerify.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        editVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even spaces, enables next; requestBindCard trims the code
                // before sending it.
                if (s.length() > 0) {
                    txtNext.setEnabled(true);
                } else {
                    txtNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // Keys are read as the starting screen wrote them; the province id comes from the key
        // provenceId.
        Bundle bundle = getIntent().getExtras();
        realName = bundle.getString("name");
        idCardNo = bundle.getString("idCardNo");
        cardNo = bundle.getString("cardNo");
        phone = bundle.getString("phone");
        provinceId = bundle.getString("provenceId");
        cityId = bundle.getString("cityId");
        txtPhone.setText(StringUtils.maskPhone(phone));
        // A code is requested as soon as the screen opens, so the user need not press send first;
        // a successful answer also starts the resend countdown.
        requestVerifyCode(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                // The title back control uses the same confirm dialog as the hardware back key.
                this.showExitConfirm();
                break;
            case R.id.txt_next:
                this.requestBindCard();
                break;
            case R.id.txt_get_verify:
                // Only reachable while no countdown runs, because startResendCountdown disables
                // this view until message 1 enables it again.
                this.requestVerifyCode(phone);
                break;
            default:
                break;
        }
    }

    private void requestBindCard() {
        Map<String, String> params = new HashMap<>();
        params.put("realName", realName);
        params.put("phone", phone);
        params.put("idcard", idCardNo);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("cardNo", cardNo);
        params.put("code", editVerify.getText().toString().trim());
        params.put("type", "2");
        // account is the logged-in agent's phone from the session, separate from the phone entered
        // for the card.
        params.put("account", AgentSession.getAgentPhone((Context) this));
        HttpUtils.post(this, "绑定银行卡", ApiUrls.bankBindUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String issue = response.body();
                LogUtils.info("绑定银行卡返回结果：" + issue);
                ResultInfo resultInfo = HttpUtils.parseResult(BindCardSendMsgActivity.this, issue, false);
                // A rejected bind only shows a toast, with a fallback text when the server gives
                // no message; the user can edit the code and tap next again.
                if (!resultInfo.isOK()) {
                    String errorMsg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "目前无法绑定" : resultInfo.getErrorMsg();
                    ToastUtils.show(BindCardSendMsgActivity.this, errorMsg);
                } else {
                    // The dialog is created first because the handler writes to loadingText on the
                    // first tick and dismisses loadingDialog7 at the end.
                    showLoadingDialog2();
                    startBindStatusPolling(cardNo);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure only closes the loading dialog; no toast is shown.
                dismissLoadingDialog();
            }
        });
    }

    private void showLoadingDialog2() {
        View loadingView = getLayoutInflater().inflate(
                R.layout.view_dialog_bind_card_check_status, null);
        loadingText = (TextView) loadingView.findViewById(R.id.txt_pro_msg);
        loadingDialog7 = DialogHelper.createDialog(this, loadingView, 0, 0);
        // Not cancelable, so the user cannot leave until message 4 closes it.
        loadingDialog7.setCancelable(false);
        loadingDialog7.show();
    }

    /**
     * Called on the main thread for each message 3. It changes state only on a final answer: it
     * clears isPolling so the thread stops, and records auditResult for message 4. There is no
     * onError, so a failed query leaves polling running until its next tick.
     */
    private void queryBindStatus(String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        HttpUtils.get(this, "检查银行卡绑定状态", ApiUrls.bankBindRetUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String issue = response.body();
                LogUtils.info("检查银行卡绑定状态返回结果：" + issue);
                ResultInfo resultInfo = HttpUtils.parseResult(BindCardSendMsgActivity.this, issue, false);
                if (resultInfo.isOK()) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        // A missing state reads as -1 and, like any value other than 1 or 2, keeps
                        // polling going.
                        int state = jsonObject.optInt("state", -1);
                        if (state == 0) {
                            // 处理中，继续轮询
                            LogUtils.debug("申请中，继续等待下次请求");
                        } else if (state == 2) {
                            LogUtils.debug("申请失败，停止请求");
                            // 绑定失败，停止轮询
                            isPolling = false;
                            auditResult = 1;
                        } else if (state == 1) {
                            LogUtils.debug("申请成功，停止请求");
                            // 申请成功，停止轮询
                            isPolling = false;
                            auditResult = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only a successful answer starts the resend countdown, so after a failure the send button
     * stays usable for another try.
     */
    private void requestVerifyCode(String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("type", "2");
        HttpUtils.get(this, "获取验证码", ApiUrls.h5SendCodeUrl, params, new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String issue = response.body();
                LogUtils.info("获取验证码返回结果：" + issue);
                ResultInfo resultInfo = HttpUtils.parseResult(BindCardSendMsgActivity.this, issue, false);
                if (!resultInfo.isOK()) {
                    String errorMsg = ValidateUtils.isBlank(resultInfo.getErrorMsg()) ? "发送失败" : resultInfo.getErrorMsg();
                    ToastUtils.show(BindCardSendMsgActivity.this, errorMsg);
                } else {
                    startResendCountdown(); //开启重发倒计时
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Counts i from 30 to 0, one second per step. Each step posts message 2 with the current
     * value, decrements, sleeps, then posts a query (message 3) when the new value is a multiple
     * of 3. Trace: 30 shown, i becomes 29; 29 shown, 28; 28 shown, 27, query. Queries go out at i
     * = 27, 24, down to 0, ten in all; the last step shows 0 and leaves i at -1, and -1 % 3 is -1
     * in Java, so no query. It posts message 4 after about 31 seconds, or on the tick after
     * isPolling is cleared.
     */
    private void startBindStatusPolling(final String cardNo) {
        isPolling = true;
        new Thread() {
            public void run() {
                int i = 30;
                while (i >= 0 && isPolling) {
                    Message msg = handler.obtainMessage(2);
                    msg.arg1 = i--;
                    handler.sendMessage(msg);
                    SystemClock.sleep(1000);

                    // 每3秒执行一次请求
                    if (i % 3 == 0) {
                        Message msg2 = handler.obtainMessage(3);
                        msg2.obj = cardNo;
                        handler.sendMessage(msg2);
                    }
                }
                handler.sendEmptyMessage(4);
            }
        }.start();
    }

    /**
     * Bound to the thread that created the activity, so every view change from the two worker
     * threads passes through here. Messages 0 and 1 belong to the resend countdown; 2, 3 and 4
     * belong to bind polling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int t = msg.arg1;
                    txtGetVerify.setText(t + "秒后重发");
                    break;
                case 1:
                    isCountingDown = false;
                    txtGetVerify.setEnabled(true);
                    txtGetVerify.setText("发送验证码");
                    txtGetVerify.setTextColor(ContextCompat.getColor(BindCardSendMsgActivity.this, R.color.common_theme_blue));
                    break;
                case 2:
                    loadingText.setText("正在绑定，请稍后" + msg.arg1 + "s");
                    break;
                case 3:
                    String cardNo = (String) msg.obj;
                    queryBindStatus(cardNo);
                    break;
                case 4:
                    // Message 4 comes once per polling run, whether it ended on a final state or
                    // by running out of time.
                    loadingDialog7.dismiss();
                    if (auditResult == 0) {
                        ToastUtils.show(BindCardSendMsgActivity.this, "绑定成功");
                        // Only success sets RESULT_OK; failure and timeout finish with the default
                        // result.
                        setResult(RESULT_OK);
                        BindCardSendMsgActivity.this.finish();
                    } else if (auditResult == 1) {
                        ToastUtils.show(BindCardSendMsgActivity.this, "绑定失败");
                        BindCardSendMsgActivity.this.finish();
                    } else {
                        // 轮询结束仍无结果
                        ToastUtils.show(BindCardSendMsgActivity.this, "抱歉，审核可能延迟，请稍后查询");
                        BindCardSendMsgActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Disables and greys the send button, then counts from 60 to 0, posting message 0 with each
     * value one second apart, 61 ticks in all. When the count runs out or isCountingDown is
     * cleared, the thread posts message 1, which restores the button.
     */
    private void startResendCountdown() {
        isCountingDown = true;
        txtGetVerify.setEnabled(false);
        txtGetVerify.setTextColor(ContextCompat.getColor(this, R.color.common_text_gray));
        // 开一个新线程进行倒计时
        new Thread() {
            public void run() {
                int i = 60;
                while (i >= 0 && isCountingDown) {
                    Message msg = handler.obtainMessage(0);
                    msg.arg1 = i--;
                    handler.sendMessage(msg);
                    SystemClock.sleep(1000);
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Only the positive button finishes the screen; cancel just closes the dialog.
     */
    private void showExitConfirm() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("确定要退出吗？", true).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirm();
                return true;
        }
        // Back asks for confirmation instead of closing. Other keys get their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The countdown thread notices this at its next tick and still posts message 1 on its way
        // out.
        isCountingDown = false;
        super.onDestroy();
    }
}
