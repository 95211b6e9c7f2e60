/*
 * Shows a web page whose title and URL come from the "title" and "url" intent extras. The WebView
 * is set up in initView, loads the page in initOther and is torn down in onDestroy.
 */
package com.jalsavan.commission.view;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 服务协议/服务约束页(加载h5)
 */
public class ContractProtocolActivity extends BaseAppCompatActivity{

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_protocol;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);

        // With a wide viewport and overview mode, the page is laid out at its own width and scaled
        // to fit the screen. Pinch zoom is enabled, but no on-screen zoom buttons are shown.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用JavaScript
        settings.setDefaultTextEncodingName("utf-8");
        // 自适应屏幕
        settings.setSupportZoom(true); // 1, 设置支持缩放
        settings.setBuiltInZoomControls(true); // 2，基本内置缩放控件
        settings.setDisplayZoomControls(false); // 3，不要显示系统自带缩放控件
        settings.setUseWideViewPort(true); // 是当前的webview加载的网页可以全部显示在屏幕中
        settings.setLoadWithOverviewMode(true); // 设置此属性，可任意比例缩放 大视图/屏幕 缩放比例
    }

    @Override
    protected void initOther() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        
        //标题栏
        setTitleBar(title, true);
        //加载url
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放WebView
        webView.removeAllViews();
        // Child views are removed first, and then destroy frees the WebView's resources.
        webView.destroy();
    }
}
