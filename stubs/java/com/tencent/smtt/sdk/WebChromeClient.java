package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 WebChromeClient: the progress callback X5WebActivity overrides,
 * delivered by the stand-in {@link WebView}.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
