package com.lzy.a.j;

/**
 * Replacement of OkGo 3's Progress under its shortened name: A is the fraction downloaded, 0..1.
 */
public class e {

    public float A;
}
