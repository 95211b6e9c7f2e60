/*
 * Shows one withdrawal record, fetched by the recordId the caller passes in. For a record in the
 * failure case that allows it, the agent can resubmit the withdrawal to another card. The caller's
 * recordId, disableCardId and cashType are forwarded to ChooseBankCardListActivity with intentType
 * 1 under request 301. When that screen answers 101, hasChanged is set and the detail is reloaded.
 * Leaving through the back key or the back layout then returns 101; otherwise no result is set.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.WithdrawRecordDetail;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.jalsavan.commission.view.mine.bankcard.ChooseBankCardListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：提现记录详情界面
 */

public class WithdrawRecordDetailActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * A custom back control; like the hardware back key, it goes through finishWithResult so that
     * the change flag reaches the caller.
     */
    private LinearLayout mBackLayout;
    //提现金额
    private TextView mMoneyText;
    //提现状态，提现失败，提现中，已到账
    private TextView mStatusText;
    //流水号
    private TextView mSerialNumText;
    //提现银行卡号
    private TextView mCardNoText;
    //申请时间
    private TextView mApplyTimeText;
    //录入时间
    private TextView mInputTimeText;
    //提现失败原因
    private TextView mFailText;
    //提现手续费
    private TextView mFeeText;
    //开户行
    private TextView mBankText;
    //提现失败布局
    private RelativeLayout mFailLayout;
    //录入时间布局
    private RelativeLayout mInputTimeLayout;
    //更换银行卡布局
    private RelativeLayout mChangeCardLayout;
    //提现记录id，用于获取提现记录详情
    private String recordId = "";
    //禁用的卡id
    private String disableCardId;
    //银行卡列表界面的操作，1表示更换银行卡
    private static final int INTENT_TYPE_CHANGE_CARD = 1;
    //提现记录是否已重新提现，关闭界面时据此返回结果
    private boolean hasChanged = false;
    /**
     * The result code this screen expects back from the card list after a successful card change;
     * it is also the code this screen passes on to its own caller.
     */
    private static final int RESULT_TYPE_CHANGE_CARD = 101;
    //0为t0，1为t1
    private int cashType;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned) so that the result is set before finish;
        // other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_record_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("提现详情", true);
        mBackLayout = findViewById(R.id.lLayout_back);
        mMoneyText = findViewById(R.id.txt_money);
        mStatusText = findViewById(R.id.txt_status);
        mSerialNumText = findViewById(R.id.txt_serial_num);
        mCardNoText = findViewById(R.id.txt_card_no);
        mApplyTimeText = findViewById(R.id.txt_apply_time);
        mInputTimeText = findViewById(R.id.txt_input_time);
        mFailText = findViewById(R.id.txt_fail);
        mFeeText = findViewById(R.id.txt_fee);
        mBankText = findViewById(R.id.txt_bank);
        mFailLayout = findViewById(R.id.rLayout_fail);
        mInputTimeLayout = findViewById(R.id.rLayout_input_time);
        mChangeCardLayout = findViewById(R.id.rLayout_change_card);

    }

    @Override
    protected void initData() {
        mBackLayout.setOnClickListener(this);
        mChangeCardLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Bundle bundle = getIntent().getExtras();
        recordId = bundle.getString("recordId");
        disableCardId = bundle.getString("disableCardId");
        // getInt yields 0 for a missing key, which this screen's field note reads as T0.
        cashType = bundle.getInt("cashType");
    }

    @Override
    protected void initListener() {
        loadRecordDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finishWithResult();
                break;
            case R.id.rLayout_change_card:
                Intent intent = new Intent(this, ChooseBankCardListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("intentType", INTENT_TYPE_CHANGE_CARD);//操作类型为更换银行卡
                bundle.putString("recordId", recordId);//提现记录id
                bundle.putString("disableCardId", disableCardId);//禁用的卡的id
                // Forwards the record's option, so the resubmission uses the same T0 or T1 type.
                bundle.putInt("cashType",cashType);
                intent.putExtras(bundle);
                startActivityForResult(intent, 301);
                break;
        }
    }

    /**
     * 加载提现详情数据
     */
    private void loadRecordDetail() {
        // Runs at start and again after each successful card change. Only a successful response
        // updates the views; an error leaves them as they were.
        Map<String, String> params = new HashMap<>();
        params.put("id", recordId);
        HttpUtils.get(this, "提现记录详情", ApiUrls.agentWithdrawCashUrl, params, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                LogUtils.debug("提现记录详情返回结果：" + result);
                ResultInfo info = HttpUtils.parseResult(WithdrawRecordDetailActivity.this, result, false);
                if (info.isOK()) {
                    // If the data cannot be turned into a record, nothing on the screen changes.
                    WithdrawRecordDetail record = JsonUtils.fromJson2(info.getData(), WithdrawRecordDetail.class);
                    if (record != null) {
                        try {
                            // An amount that does not parse leaves the amount text as it was; the
                            // fee below is handled the same way.
                            mMoneyText.setText(NumberUtils.format(Double.parseDouble(record.getPresentMoney()), 2));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int state = record.getState();
                        int hfState = record.getHfState();
                        // Order matters. State 2 with hfState 4 is the only case that offers a
                        // card change. State 2 with hfState 2 is shown as arrived, any state 3,
                        // hfState 3 or hfState 4 as failed without a change (as the record list
                        // reads them), and everything else as in progress.
                        if (state == 2 && hfState == 4) {
                            // Only this branch shows the card-change row, next to the failure
                            // reason taken from the record's remark.
                            mChangeCardLayout.setVisibility(View.VISIBLE);
                            mStatusText.setText("提现失败");
                            mStatusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.common_text_red));
                            mFailLayout.setVisibility(View.VISIBLE);
                            mFailText.setText(record.getRemark());
                        } else {
                            mChangeCardLayout.setVisibility(View.GONE);
                            mFailLayout.setVisibility(View.GONE);
                            // For example, state 2 with hfState 2 is shown as arrived, and the
                            // record's update time fills the entry-time row, which no other branch
                            // makes visible.
                            if (state == 2 && hfState == 2) {
                                mStatusText.setText("已到账");
                                mStatusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.common_text_gray));
                                mInputTimeLayout.setVisibility(View.VISIBLE);
                                mInputTimeText.setText(record.getUpdateTime());
                            } else if (state == 3 || hfState == 3 || hfState == 4) {
                                mStatusText.setText("提现失败");
                                mStatusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.common_text_red));
                                mFailLayout.setVisibility(View.VISIBLE);
                                mFailText.setText(record.getRemark());
                            } else {
                                mStatusText.setText("提现中");
                                mStatusText.setTextColor(ContextCompat.getColor(WithdrawRecordDetailActivity.this, R.color.common_theme_blue));
                            }
                        }
                        try {
                            mFeeText.setText(NumberUtils.format(Double.parseDouble(record.getFee()), 2) + "元");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        mSerialNumText.setText(record.getOrderNo());
                        String bankName = record.getBankName();
                        // The bank name and card number replace the layout's text only when they
                        // are not blank.
                        if (!ValidateUtils.isBlank(bankName)) {
                            mBankText.setText(bankName);
                        }
                        String cardNo = record.getCardNo();
                        if (!ValidateUtils.isBlank(cardNo)) {
                            mCardNoText.setText(cardNo);
                        }
                        mApplyTimeText.setText(record.getCreateTime());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // Only the change-card result code counts; any other result from the card list,
                // including a plain cancel, is ignored.
                if (resultCode == RESULT_TYPE_CHANGE_CARD) {
                    //更换银行卡提现
                    hasChanged = true;
                    loadRecordDetail();
                }
                break;
        }
    }

    /**
     * 关闭界面，并返回数据是否发生改变的结果
     */
    private void finishWithResult() {
        // Without a change no result is set, so the caller gets Android's default RESULT_CANCELED.
        if (hasChanged) {
            setResult(RESULT_TYPE_CHANGE_CARD);
        }
        finish();
    }

}
