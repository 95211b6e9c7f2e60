/*
 * Confirms a submitted withdrawal by showing the amount and bank name taken from the launching
 * intent's extras, together with the current time. The back area, the right-hand text, the record
 * link and the hardware back key all end in finishWithResult, so each of these exits returns
 * result code 101 to the caller. The record link also opens the withdrawal record list before
 * closing this screen.
 */
package com.jalsavan.commission.view.mine.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.DateUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.util.Date;

/**
 * <p>提现结果
 */

public class WithdrawResultActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView rightText, recordText, moneyText, timeText, bankText;
    private LinearLayout backLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_result;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);

        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("提现结果");

        rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setText("完成");

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        backLayout.setVisibility(View.VISIBLE);

        recordText = (TextView) findViewById(R.id.txt_record);

        moneyText = (TextView) findViewById(R.id.txt_money);
        timeText = (TextView) findViewById(R.id.txt_time);
        bankText = (TextView) findViewById(R.id.txt_bank);
    }

    @Override
    protected void initData() {
        rightText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        recordText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

        // The extras bundle must be present; money falls back to 0 and the bank name to an empty
        // string when their keys are absent.
        Bundle bundle = getIntent().getExtras();
        double money = bundle.getDouble("money");
        String bankName = bundle.getString("bank", "");

        // The amount gets a currency prefix and is formatted by NumberUtils to two places; the
        // time shown is when this screen is built, not a value passed in.
        moneyText.setText("¥" + NumberUtils.format(money, 2));
        bankText.setText(bankName);
        timeText.setText(DateUtils.format(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finishWithResult();
                break;

            case R.id.txt_right:
                finishWithResult();
                break;

            case R.id.txt_record:
                startActivity(new Intent(this, WithdrawRecordListActivity.class));
                // The list screen is started first and this screen then closes with the usual
                // result.
                finishWithResult();
                break;

            default:
                break;
        }
    }

    private void finishWithResult() {
        // Result code 101 is the value WithdrawRecordListActivity treats as a reason to reload its
        // records.
        setResult(101);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same result. Other keys are passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
