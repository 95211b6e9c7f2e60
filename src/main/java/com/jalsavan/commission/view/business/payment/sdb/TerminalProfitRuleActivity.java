/*
 * Shows a rule page in a WebView, with JavaScript and DOM storage on, loading the URL passed in
 * the intent extra profitRuleUrl. Both the back layout and the hardware back key go through
 * goBack. goBack steps back through the WebView's history first and leaves the screen only when
 * there is none, deleting the app's cache directory on the way out.
 */
package com.jalsavan.commission.view.business.payment.sdb;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 收益规则页
 */
public class TerminalProfitRuleActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal_profit_rule;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        // 设置标题栏
        setTitleBar("收益规则", true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The extra is read without a default; it is logged and handed to loadUrl unchanged.
        String url = getIntent().getStringExtra("profitRuleUrl");
        LogUtils.info("profitRuleUrl:" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                goBack();
                break;
            default:
                break;
        }
    }

    // 返回
    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The cache directory is deleted recursively only on this exit path; leaving the
            // screen any other way skips it.
            FileUtils.deleteRecursively(getCacheDir().getAbsoluteFile());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        // The back key is always consumed, so it never finishes the activity directly; goBack
        // decides. Every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = true;
            goBack();
        } else
            handle = super.onKeyDown(keyCode, event);

        return handle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, child views are removed and the WebView is destroyed, so it is
        // released together with the screen.
        webView.removeAllViews();
        webView.destroy();
    }
}
