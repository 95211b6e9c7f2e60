/*
 * Lets an agent withdraw part of a commission balance to a bank card, choosing between a T0 and a
 * T1 charge that the caller passes in as extras. Every edit of the amount field, and every switch
 * of option through refreshTab, runs updateInMoney, so the net amount shown always uses the
 * current charge. The first card of the first page of the card list is preselected, and another
 * can be picked through ChooseBankCardListActivity under request 301. Submitting runs
 * confirmWithdraw, then a confirmation dialog, then CheckTradePswActivity under request 302, then
 * submitWithdraw, which posts the request and on success opens WithdrawResultActivity and finishes
 * with RESULT_OK.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.BankCard;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.dialog.AlertDialogBuilder;
import com.jalsavan.commission.view.mine.bankcard.ChooseBankCardListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：提现确认页面
 */
public class WithdrawConfirmActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Submit button; the amount watcher enables it only while the amount field holds text.
     */
    private TextView mCommitText;
    //余额
    private double mBalance;
    /**
     * Shows the balance from the extras with two decimals and a ¥ sign.
     */
    private TextView mBalanceText;
    //全部提现
    private TextView mGetAllText;
    //实际到账（扣除手续费）
    private TextView mInMoneyText;
    //金额输入框
    private EditText mMoneyEdit;
    //银行卡图标
    private ImageView mBankIcon;
    //银行名称
    private TextView mBankNameText;
    //尾号
    private TextView mEndNumText;
    //金额输入提示文字，金额大于xx元
    private TextView mMoneyHintText;
    //清除输入的金额按钮
    private LinearLayout mDelLayout;
    //加载layout
    private LinearLayout mLoadingLayout;
    //选择银行卡layout
    private LinearLayout mChooseCardLayout;
    //扣除手续费内容布局
    private LinearLayout mInMoneyLayout;
    //提现手续费数值显示布局
    private LinearLayout mWithdrawChargeLayout;
    //提现手续费值文本
    private TextView mWithdrawChargeText;
    //所选取的tab手续费值
    private double mCurrentCharge;
    //T0
    private LinearLayout mT0Layout;
    //T1
    private LinearLayout mT1Layout;
    /**
     * Shows the caller's withdrawDescT0 text; the T1 view beside it shows withdrawDescT1.
     */
    private TextView mTimeT0Text;
    private TextView mTimeT1Text;
    /**
     * Selection marks for the two options; refreshTab swaps wd_y and wd_n between them so that
     * exactly one is marked.
     */
    private ImageView mT0Image;
    private ImageView mT1Image;
    //每笔上限说明
    private TextView mLimitMoneyText;
    //当前选择的是t0还是t1
    private boolean isT0 = true;
    //所选的银行卡
    private BankCard mSelectedCard;
    //t0手续费
    private double mWithdrawChargeT0;
    //t1手续费
    private double mWithdrawChargeT1;
    //每笔提现上限2W
    private final double perTransactionLimit = 20000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_confirm;
    }

    @Override
    protected void initView() {
        setTitleBar("提现", true);
        mCommitText = findViewById(R.id.txt_commit);
        mBalanceText = findViewById(R.id.txt_balance);
        mGetAllText = findViewById(R.id.txt_get_all);
        mInMoneyText = findViewById(R.id.txt_in_money);
        mMoneyEdit = findViewById(R.id.edit_money);
        mBankIcon = findViewById(R.id.img_bank_ic);
        mBankNameText = findViewById(R.id.txt_bank_name);
        mEndNumText = findViewById(R.id.txt_end_num);
        mMoneyHintText = findViewById(R.id.txt_money_hint);
        mDelLayout = findViewById(R.id.lLayout_del);
        mLoadingLayout = findViewById(R.id.lLayout_loading);
        mChooseCardLayout = findViewById(R.id.lLayout_choose_card);
        mInMoneyLayout = findViewById(R.id.lLayout_in_money);
        mWithdrawChargeLayout = findViewById(R.id.lLayout_withdraw_charge);
        mWithdrawChargeText = findViewById(R.id.txt_withdraw_charge);
        mT0Layout = findViewById(R.id.lLayout_t0);
        mT1Layout = findViewById(R.id.lLayout_t1);
        mTimeT0Text = findViewById(R.id.txt_time_t0);
        mTimeT1Text = findViewById(R.id.txt_time_t1);
        mT0Image = findViewById(R.id.img_t0);
        mT1Image = findViewById(R.id.img_t1);
        mLimitMoneyText = findViewById(R.id.txt_limit_money);
    }

    @Override
    protected void initData() {
        mCommitText.setOnClickListener(this);
        mGetAllText.setOnClickListener(this);
        mDelLayout.setOnClickListener(this);
        mChooseCardLayout.setOnClickListener(this);
        mT0Layout.setOnClickListener(this);
        mT1Layout.setOnClickListener(this);

        // Drives the clear button, the minimum-amount hint, the submit button and the net amount
        // from whatever the field holds after each edit.
        mMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Empty text hides the clear button, shows the hint and disables submit; any text
                // does the reverse, even text that does not parse as a number.
                if (length > 0) {
                    mDelLayout.setVisibility(View.VISIBLE);
                    mMoneyHintText.setVisibility(View.GONE);
                    mCommitText.setEnabled(true);
                    String money = s.toString().trim();
                    updateInMoney(money);
                } else {
                    mDelLayout.setVisibility(View.GONE);
                    mMoneyHintText.setVisibility(View.VISIBLE);
                    mCommitText.setEnabled(false);
                    updateInMoney("");
                }
            }
        });
    }

    @Override
    protected void initOther() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getDouble yields 0.0 for a missing key, so a caller that omits a charge gives a
        // charge of zero.
        mBalance = bundle.getDouble("balance");
        mWithdrawChargeT0 = bundle.getDouble("withdrawChargeT0");
        mWithdrawChargeT1 = bundle.getDouble("withdrawChargeT1");
        String withdrawDescT0 = bundle.getString("withdrawDescT0");
        String withdrawDescT1 = bundle.getString("withdrawDescT1");
        // The literal 2.0 is in units of ten thousand yuan, which is the same limit as
        // perTransactionLimit (20000 = 2 × 10000).
        mLimitMoneyText.setText("每笔上限金额" + NumberUtils.format(2.0, 0) + "万元。");
        mBalanceText.setText("¥" + NumberUtils.format(mBalance, 2));
        mTimeT0Text.setText(withdrawDescT0);
        mTimeT1Text.setText(withdrawDescT1);
        // isT0 starts true, so this first refresh sets mCurrentCharge to the T0 charge before the
        // user can type anything.
        refreshTab();
    }

    @Override
    protected void initListener() {
        //加载银行卡数据
        loadBankCards();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.txt_commit:
                confirmWithdraw();
                break;
            case R.id.lLayout_choose_card:
                intent = new Intent(this, ChooseBankCardListActivity.class);
                intent.putExtra("intentType", 0);
                // Opens the card list in pick mode (intentType 0); the chosen card comes back
                // through onActivityResult under request 301.
                startActivityForResult(intent, 301);
                break;
            case R.id.txt_get_all:
                // A balance above the per-transaction limit is never copied into the field. For
                // example, a balance of 25000 only shows the limit toast and leaves the field
                // unchanged.
                if (mBalance > perTransactionLimit) {
                    ToastUtils.show(this, "每笔提现不超过" + NumberUtils.format(2.0, 0) + "万");
                } else {
                    // setText fires the watcher, which recomputes the net amount; the next line
                    // then moves the cursor to the end of the text.
                    mMoneyEdit.setText(NumberUtils.format(mBalance, 2));
                    mMoneyEdit.setSelection(mMoneyEdit.getText().toString().trim().length());
                }
                break;
            case R.id.lLayout_t0:
                isT0 = true;
                refreshTab();
                break;
            case R.id.lLayout_t1:
                isT0 = false;
                refreshTab();
                break;
            case R.id.lLayout_del:
                // Clearing the text sends the watcher down its empty branch, which hides this
                // button and disables submit.
                mMoneyEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                if (resultCode == RESULT_OK) {
                    // The picked card arrives as a Serializable extra under "bankCard"; if it is
                    // null, the current selection is kept.
                    BankCard bankCard = (BankCard) data.getSerializableExtra("bankCard");
                    if (bankCard != null) {
                        mSelectedCard = bankCard;
                        LogUtils.debug("选择的银行卡：" + mSelectedCard.getBankName() + mSelectedCard.getCardNo());
                        showSelectedCard();
                    }
                }
                break;
            case 302:
                if (resultCode == RESULT_OK) {
                    // The password screen returns the trade password under "psw". A cancelled
                    // screen does nothing, so nothing is submitted.
                    String tradePsw = data.getStringExtra("psw");
                    submitWithdraw(tradePsw);
                }
                break;
        }
    }

    /**
     * 刷新tab
     */
    private void refreshTab() {
        // Stores the charge of the chosen option in mCurrentCharge, which updateInMoney and
        // confirmWithdraw both read, and then relabels the charge row and the hint.
        if (isT0) {
            mCurrentCharge = mWithdrawChargeT0;
            mT0Image.setBackgroundResource(R.drawable.wd_y);
            mT1Image.setBackgroundResource(R.drawable.wd_n);
        } else {
            mCurrentCharge = mWithdrawChargeT1;
            mT0Image.setBackgroundResource(R.drawable.wd_n);
            mT1Image.setBackgroundResource(R.drawable.wd_y);
        }
        mWithdrawChargeText.setText(NumberUtils.format(mCurrentCharge, 2));
        mMoneyHintText.setText("提现金额大于" + NumberUtils.format(mCurrentCharge, 2) + "元");
        // Recomputes the net amount from the text already in the field, so switching option
        // updates it without any edit.
        updateInMoney(mMoneyEdit.getText().toString().trim());
    }

    /**
     * 更新实际到账
     */
    private void updateInMoney(String money) {
        // A blank amount shows the charge row instead of the net row and resets the net amount to
        // 0.00.
        if (ValidateUtils.isBlank(money)) {
            mWithdrawChargeLayout.setVisibility(View.VISIBLE);
            mInMoneyLayout.setVisibility(View.GONE);
            mInMoneyText.setText("0.00");
            return;
        }

        mWithdrawChargeLayout.setVisibility(View.GONE);
        mInMoneyLayout.setVisibility(View.VISIBLE);
        double temp;
        try {
            // Text that is not a number, such as a lone ".", shows 0.00 in the net row.
            temp = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            mInMoneyText.setText("0.00");
            return;
        }
        // The amount must be strictly above the charge and no more than both the balance and the
        // limit. With a charge of 2.00 and a balance of 100: an input of 50 shows 48.00, while 150
        // or 2 shows 0.00.
        if (temp > mCurrentCharge) {
            if (temp <= mBalance && temp <= perTransactionLimit) {
                mInMoneyText.setText(NumberUtils.format(temp - mCurrentCharge, 2));
            } else {
                //当前输入的金额大于余额或者大于每笔上限
                mInMoneyText.setText("0.00");
            }
        } else {
            mInMoneyText.setText("0.00");
        }
    }

    /**
     * 加载银行卡列表
     */
    private void loadBankCards() {
        // Only the first page of up to ten cards is requested, for the account stored in the
        // session as the agent's phone.
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        params.put("account", AgentSession.getAgentPhone(this));
        HttpUtils.get(this, "银行卡列表", ApiUrls.bankCardListUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The inline loading layout stays visible until either onSuccess or onError hides
                // it.
                mLoadingLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onSuccess(Response<String> response) {
                mLoadingLayout.setVisibility(View.GONE);
                String result = response.body();
                LogUtils.debug("银行卡列表返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(WithdrawConfirmActivity.this, result, false);
                if (info.isOK()) {
                    try {
                        String data = info.getData();
                        // The data field is a JSON object whose "list" member holds the array of
                        // cards.
                        JSONObject dataObj = new JSONObject(data);
                        String list = dataObj.optString("list");
                        List<BankCard> cards = JsonUtils.fromJsonArray(list, BankCard[].class);
                        // The first returned card is preselected.
                        if (!ValidateUtils.isListEmpty(cards)) {
                            mSelectedCard = cards.get(0);
                            showSelectedCard();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示所选的银行卡信息
     */
    private void showSelectedCard() {
        mBankNameText.setText(mSelectedCard.getBankName());
        String cardNo = mSelectedCard.getCardNo();
        // Only the last four characters of the card number are shown.
        mEndNumText.setText("尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()));
        com.bumptech.glide.Glide.with(this).load(mSelectedCard.getUrl()).into(mBankIcon);
    }

    /**
     * 确认是否提现
     */
    private void confirmWithdraw() {
        String moneyStr = mMoneyEdit.getText().toString().trim();
        double money;
        try {
            money = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            // Text that is no number, such as a lone ".", is refused as too small below.
            money = 0;
        }
        // The checks run in this order: at or below the charge, above the balance, above the
        // limit. For example, with a charge of 2, a balance of 30000 and an input of 25000, the
        // first two checks pass and the limit check refuses it.
        if (money <= mCurrentCharge) {
            // The charge is printed with no decimals here, unlike the hint set in refreshTab,
            // which uses two.
            ToastUtils.show(this, "提现金额需大于" + NumberUtils.format(mCurrentCharge, 0) + "元");
            return;
        }
        if (money > mBalance) {
            ToastUtils.show(this, "提现金额不能超过余额");
            return;
        }
        if (money > perTransactionLimit) {
            ToastUtils.show(this, "每笔提现不超过" + NumberUtils.format(2.0, 0) + "万");
            return;
        }
        // The dialog repeats the parsed amount with two decimals, so an input of 50 is shown as
        // ¥50.00.
        Spanned confirmWithdrawText = Html.fromHtml("本次提现金额:&nbsp;&nbsp;<font color='#f34f3c'>¥" + NumberUtils.format(money, 2) + "</font><br><br>请确认是否提现");
        new AlertDialogBuilder(this)
                .setMessage(confirmWithdrawText, true)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trade password screen returns through onActivityResult under request
                        // 302; the cancel button just closes the dialog.
                        Intent pswIntent = new Intent(WithdrawConfirmActivity.this, CheckTradePswActivity.class);
                        startActivityForResult(pswIntent, 302);
                        overridePendingTransition(R.anim.activity_in_from_bottom, 0);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw(String tradePsw) {
        // The card is checked only here, after the password has been entered; without a card the
        // request is not sent.
        if (mSelectedCard == null) {
            ToastUtils.show(this, "请选择银行卡");
            return;
        }
        // The field is read again at this point, so the amount posted is whatever the field holds
        // when the password screen returns.
        final double money = Double.parseDouble(mMoneyEdit.getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a double always includes a decimal part, so an input of 50 is sent as
        // "50.0".
        params.put("money", String.valueOf(money));
        params.put("tradePwd", tradePsw);
        params.put("cardId", mSelectedCard.getCardId());
        // The chosen option is sent as "0" for T0 and "1" for T1.
        params.put("cashType", isT0 ? "0" : "1");
        HttpUtils.post(this, "提现", ApiUrls.agentWithdrawCashApplyUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                showLoadingDialog();
            }


            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                String result = response.body();
                LogUtils.debug("提现返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(WithdrawConfirmActivity.this, result, false);
                // On failure the server's message is shown, or a fixed fallback when that message
                // is blank, and the screen stays open.
                if (!info.isOK()) {
                    String errorMsg = info.getErrorMsg();
                    if (ValidateUtils.isBlank(errorMsg)) {
                        errorMsg = "目前无法提现";
                    }
                    ToastUtils.show(WithdrawConfirmActivity.this, errorMsg);
                } else {
                    String cardNo = mSelectedCard.getCardNo();
                    // Builds the card label for the result screen as the bank name followed by the
                    // last four digits in brackets.
                    String card = mSelectedCard.getBankName() + "(" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")";
                    Intent intent = new Intent(WithdrawConfirmActivity.this, WithdrawResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("money", money);
                    bundle.putString("bank", card);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // RESULT_OK lets the caller know a withdrawal was made; this screen then
                    // closes behind the result screen.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
            }
        });
    }
}
