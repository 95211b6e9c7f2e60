package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 SslErrorHandler: cancel() cancels the load, through the platform
 * handler behind the stand-in WebView.
 */
public interface SslErrorHandler {

    void cancel();
}
