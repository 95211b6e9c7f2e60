package com.lzy.okgo.model;

/**
 * Replacement of OkGo 3's Progress, written from the app's callers: fraction is the part
 * downloaded, 0..1.
 */
public class Progress {

    public float fraction;
}
