package com.lzy.a.k.a;

/**
 * Replacement of OkGo 3's request base under its shortened name. The app uses it only as the
 * type of com.lzy.a.c.e's onStart argument; HttpUtils builds and sends the OkHttp request itself.
 */
public class e<T, R extends e> {
}
