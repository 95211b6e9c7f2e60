package com.lzy.okgo.request.base;

/**
 * Replacement of OkGo 3's request base (real name). The app uses it only as the type of
 * StringCallback.onStart's argument; HttpUtils builds and sends the OkHttp request itself.
 */
public class Request<T, R extends Request> {
}
