package com.jalsavan.commission.utils.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.l;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.k;
import com.bumptech.glide.m;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * glide设置缓存
 */

public class MyCacheGlideModule implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, m builder) {
    }

    @Override
    public void a(Context context, l glide) {
    }

    // 使用OkHttp替换Glide框架自带的HttpUrlConnection
    private void setupOkHttpLoader(l glide) {
        // The connect, read and write timeouts are each 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        glide.a(com.bumptech.glide.load.c.d.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b.a_2(client));
    }


    /**
     * 设置内存缓存 bitmap pool
     */
    private void setupMemoryCache(Context context, m builder) {
        k calculator = new k(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        // Both values are scaled by 1.2 and truncated to int, e.g. 10,000,000 becomes 12,000,000.
        builder.a(new h((int) (defaultMemoryCacheSize * 1.2)));
        builder.a(new com.bumptech.glide.load.b.a.f((int) (defaultBitmapPoolSize * 1.2)));
    }

    /**
     * 设置磁盘缓存 100Mb
     */
    private void setupDiskCache(Context context, m builder) {
        String storageState = Environment.getExternalStorageState();
        // The disk cache is set only when external storage is mounted; otherwise the builder is
        // left unchanged.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // 100 × 1024 × 1024 = 104,857,600 bytes.
            int cacheSize = 100 * 1024 * 1024;
            builder.a(new f(context, "glideCache", cacheSize));
        }
    }


}
