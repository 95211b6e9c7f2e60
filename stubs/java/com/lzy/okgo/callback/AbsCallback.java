package com.lzy.okgo.callback;

import java.io.IOException;

/**
 * Replacement of the OkGo 3 callback base (OkGo is not available here), written from the app's
 * callers. It is the common supertype of {@link StringCallback} and {@link FileCallback}, so
 * HttpUtils takes one type.
 *
 * HttpUtils sends the request over OkHttp and drives the callback:
 * start() on the main thread before the call is enqueued; convertResponse(..) on OkHttp's thread
 * for a successful (2xx) response; then success(result) or, for a network failure, a non-2xx
 * status or a failed conversion, error(). HttpUtils must post success and error to the main
 * looper: the callers touch views.
 */
public abstract class AbsCallback<T> {

    /** Main thread, before the request is sent. */
    public abstract void start();

    /** OkHttp's thread: reads the successful response into the result. */
    public abstract T convertResponse(okhttp3.Response response) throws IOException;

    /** Main thread: the result of convertResponse. */
    public abstract void success(T result);

    /** Main thread: the request failed. */
    public abstract void error();
}
