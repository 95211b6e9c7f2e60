/*
 * Sends debug, info and error messages to android.util.Log under one tag, so a single logcat
 * filter shows them all.
 */
package com.jalsavan.commission.utils;

import android.util.Log;

/**
 * 日志工具类：所有日志使用同一个tag
 */
public class LogUtils {

    private static final String TAG = "commission";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
