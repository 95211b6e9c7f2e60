package com.lzy.okgo.model;

/**
 * Replacement of OkGo 3's Response (real name), written from the app's callers: the converted
 * body, or null for an error.
 */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
