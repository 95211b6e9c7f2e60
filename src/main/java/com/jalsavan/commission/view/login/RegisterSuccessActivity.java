/*
 * Confirms a completed registration on a screen with custom status-bar colours and a title bar,
 * and closes itself when the back text is tapped.
 */
package com.jalsavan.commission.view.login;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

public class RegisterSuccessActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView backView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("注册成功", true);
        backView = (TextView) findViewById(R.id.txt_back);
    }

    @Override
    protected void initData() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping txt_back only finishes this activity; no result is set for the caller.
            case R.id.txt_back:
                finish();
                break;
        }
    }
}
