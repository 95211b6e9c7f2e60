package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Replacement of OkGo 3's StringCallback (real name), written from the app's callers: the
 * response body as text. See {@link AbsCallback} for how HttpUtils drives it.
 */
public abstract class StringCallback extends AbsCallback<String> {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    @Override
    public void start() {
        onStart(new Request<String, Request>());
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void success(String result) {
        onSuccess(new Response<String>(result));
    }

    @Override
    public void error() {
        onError(new Response<String>(null));
    }
}
