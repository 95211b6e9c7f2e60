/*
 * Shows the result screen after a password change: initOther picks a reminder message from the
 * "modType" intent extra, and the OK button only closes the screen.
 */
package com.jalsavan.commission.view.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 功能描述：修改密码结果界面
 */
public class ModPswResultActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private TextView okButton;
    private TextView msgText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mod_psw_result;
    }

    @Override
    protected void initView() {
        setTitleBar("修改密码",true);
        okButton = (TextView)findViewById(R.id.txt_ok);
        msgText = (TextView)findViewById(R.id.txt_msg);
    }

    @Override
    protected void initData() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // A missing extra reads as 0, so a caller that passes nothing gets the
        // account-and-password reminder. ModTradePswActivity passes 1 for the trade-password
        // reminder, and any other value leaves the layout's own text.
        int modType = getIntent().getIntExtra("modType",0);
        if(modType == 0) {
            msgText.setText("请妥善保管好自己的账号和密码");
        } else if(modType == 1) {
            msgText.setText("请妥善保管好自己的交易密码");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_ok:
                finish();
                break;

        }
    }
}
