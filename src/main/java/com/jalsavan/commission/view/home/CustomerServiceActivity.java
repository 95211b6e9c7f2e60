/*
 * Shows the online customer-service chat page inside a WebView. initView configures the settings
 * and installs a WebViewClient. That client keeps http and https navigation in the view, hands
 * every other scheme to an external app, and cancels loads that hit SSL errors. initOther then
 * loads the chat address, and onDestroy removes and destroys the view.
 */
package com.jalsavan.commission.view.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/**
 * 在线客服
 */
public class CustomerServiceActivity extends BaseAppCompatActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        setTitleBar("在线客服", true);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // A wide viewport combined with overview mode scales the page out so its full width fits
        // the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //设置 缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode exists only from API 21. Compatibility mode lets an https page load
        // some http sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug("shouldOverrideUrlLoading:" + url);
                // 非http链接交给外部应用打开
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // A link such as tel: is sent as ACTION_VIEW. If no installed app handles
                        // the scheme, startActivity throws and the exception is only printed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true tells the WebView not to load the URL itself. http and https
                // links are therefore loaded through the explicit loadUrl call above.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error, so such a page does not
                // display.
                handler.cancel();
            }
        });
    }

    @Override
    protected void initOther() {
        // 联系客服
        webView.loadUrl("https://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&s=1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView is torn down with nothing
        // attached to it.
        webView.removeAllViews();
        webView.destroy();
    }

}
