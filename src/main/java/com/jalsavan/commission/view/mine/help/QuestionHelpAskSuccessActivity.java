/*
 * Shown after a question is submitted, offering two ways on: the history list or a new question
 * form. Each choice starts its screen and then finishes this one, so pressing back from the next
 * screen does not return here.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

public class QuestionHelpAskSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView historyView, askView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_ask_success;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("提交问题", true);

        historyView = (TextView) findViewById(R.id.txt_history);
        askView = (TextView) findViewById(R.id.txt_ask);
        // setFlags replaces the paint flags, so anti-aliasing is set again next to the underline
        // on the ask link.
        askView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void initListener() {
        historyView.setOnClickListener(this);
        askView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_history:  //历史提问
                startActivity(new Intent(this, QuestionHelpAskHistoryListActivity.class));
                finish();
                break;

            case R.id.txt_ask:  //再次提问
                startActivity(new Intent(this, QuestionHelpAskActivity.class));
                finish();
                break;
        }
    }
}
