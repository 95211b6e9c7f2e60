/*
 * Shows the outcome of a terminal transfer: the agent's nickname, masked phone number and the
 * transferred terminal numbers, all read from the launching intent's "transferTerminalAgent" and
 * "terminalNo" extras. Tapping OK closes it.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.TransferTerminalAgent;
import com.jalsavan.commission.utils.StringUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * "划拨终端"的划拨结果界面
 */
public class TransferTerminalResultActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private TextView okButton;
    private TextView nameText;
    private TextView phoneText;
    private TextView numberText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_terminal_result;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("划拨结果", true);

        nameText = (TextView) findViewById(R.id.txt_name);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        okButton = (TextView) findViewById(R.id.txt_ok);
        numberText = (TextView) findViewById(R.id.txt_number);
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // Both extras are dereferenced without checks, so the launching screen must supply them.
        TransferTerminalAgent agent = (TransferTerminalAgent) getIntent().getSerializableExtra("transferTerminalAgent");
        String terminalNo = getIntent().getStringExtra("terminalNo");
        nameText.setText(agent.getNickName());
        // Unlike the confirm dialog, this screen passes the phone through StringUtils.maskPhone.
        phoneText.setText(StringUtils.maskPhone(agent.getPhone()));
        // Terminal numbers arrive comma-joined and are shown one per line, so "A,B" becomes
        // "A\nB"; replaceAll takes a regex, but a comma has no special meaning there.
        numberText.setText(terminalNo.replaceAll(",", "\n"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_ok:
                // The list screen finished itself after launching this one, so closing returns to
                // whatever screen came before it.
                finish();
                break;
        }
    }
}
