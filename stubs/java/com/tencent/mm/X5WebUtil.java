package com.tencent.mm;

import android.webkit.WebSettings;

import com.tencent.smtt.sdk.WebView;

/**
 * Replacement of the web view helper X5WebActivity calls; it is not part of any SDK (its package
 * lies outside the app, so it lives in stubs/java). Written from its caller: setWebSettings prepares
 * the view for the app's pages, which call back through a JavaScript interface; loadWebData
 * loads the page (the caller passes a URL, the same one its other branch gives loadUrl).
 */
public class X5WebUtil {

    public static void setWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public static void loadWebData(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
