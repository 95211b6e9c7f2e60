/*
 * Shows short or long toasts with the application context, so a toast never holds on to an
 * Activity. Both public methods go through the private show, which posts the toast to the main
 * thread when it is called from any other thread.
 */
package com.jalsavan.commission.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类：使用Application Context，可在任意线程调用
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        final Context appContext = context.getApplicationContext();
        // Callers on other threads are moved to the main thread, which Toast needs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            // A new Handler on the main looper is created for each call. msg and duration are
            // final so the Runnable can capture them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
