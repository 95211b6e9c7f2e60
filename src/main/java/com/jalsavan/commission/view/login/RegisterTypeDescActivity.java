/*
 * Shows a type description in a WebView with JavaScript and DOM storage turned on, titled
 * according to agentType, and lets the user apply from it. The apply button forwards the
 * agentType, money and phone it received to RegisterPayActivity under request code 301. A
 * RESULT_OK from there is passed up by finishing with RESULT_OK, which RegisterTypeActivity in
 * turn handles the same way.
 */
package com.jalsavan.commission.view.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

public class RegisterTypeDescActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView applyView;
    private WebView webView;
    private int agentType;
    private double money;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_type_desc;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        applyView = (TextView) findViewById(R.id.txt_apply);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initData() {
        applyView.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        Bundle bundle = getIntent().getExtras();
        // No default is given, so a missing agentType reads as 0 and matches no case, leaving the
        // title unset. money defaults to 0 and descUrl to an empty string.
        agentType = bundle.getInt("agentType");
        money = bundle.getDouble("money", 0);
        phone = bundle.getString("phone", "");
        String descUrl = bundle.getString("descUrl", "");
        switch (agentType) {
            case 1:
                setTitleBar("认购终端号", true);
                break;
            case 2:
                setTitleBar("卡贷超市合伙人", true);
                break;
            case 4:
                setTitleBar("卡贷超市实习生", true);
                break;
        }
        LogUtils.debug("descUrl: " + descUrl);
        webView.loadUrl(descUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_apply:
                // Re-sends the values read in initOther unchanged, so the pay screen gets the same
                // type, fee and phone this screen was launched with.
                Intent intent = new Intent(this, RegisterPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("agentType", agentType);
                bundle.putDouble("money", money);
                bundle.putString("phone", phone);
                intent.putExtras(bundle);
                startActivityForResult(intent, 301);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 301:
                // Any result other than RESULT_OK keeps this description page open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
