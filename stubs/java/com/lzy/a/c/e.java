package com.lzy.a.c;

import com.lzy.a.j.f;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

/**
 * Replacement of OkGo 3's StringCallback under its shortened name: a(request) = onStart,
 * a(response) = onSuccess, b(response) = onError, with the response body as text. See
 * AbsCallback for how HttpUtils drives it.
 */
public abstract class e extends AbsCallback<String> {

    public void a(com.lzy.a.k.a.e<String, ? extends com.lzy.a.k.a.e> request) {
    }

    public abstract void a(f<String> response);

    public void b(f<String> response) {
    }

    @Override
    public void start() {
        a(new com.lzy.a.k.a.e<String, com.lzy.a.k.a.e>());
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void success(String result) {
        a(new f<String>(result));
    }

    @Override
    public void error() {
        b(new f<String>(null));
    }
}
