package com.lzy.a.j;

/**
 * Replacement of OkGo 3's Response under its shortened name: e() is the converted body, or null
 * for an error.
 */
public class f<T> {

    private final T body;

    public f(T body) {
        this.body = body;
    }

    public T e() {
        return body;
    }
}
