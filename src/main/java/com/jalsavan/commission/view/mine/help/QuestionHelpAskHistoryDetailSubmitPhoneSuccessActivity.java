/*
 * Confirms that a phone number was submitted for an answered question, and closes itself when the
 * user taps the done button, returning to the screen beneath it.
 */
package com.jalsavan.commission.view.mine.help;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

public class QuestionHelpAskHistoryDetailSubmitPhoneSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView okView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_ask_history_detail_submit_phone_success;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("提交结果", true);

        okView = (TextView) findViewById(R.id.txt_ok);
    }

    @Override
    protected void initListener() {
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:   //完成
                // Finishing drops this screen from the back stack without setting any result for
                // the caller.
                finish();
                break;
        }
    }

}
