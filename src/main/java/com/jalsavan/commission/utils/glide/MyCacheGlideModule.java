/*
 * Provides Glide module callbacks, which as written change nothing, plus private helpers. Each
 * helper configures one part of Glide: an OkHttp-based network loader, a larger memory cache and
 * bitmap pool, or an external disk cache. Each helper takes the Glide or GlideBuilder object it
 * changes.
 */
package com.jalsavan.commission.utils.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.GlideBuilder;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * glide设置缓存
 */

public class MyCacheGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    // 使用OkHttp替换Glide框架自带的HttpUrlConnection
    private void setupOkHttpLoader(Glide glide) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Registering a factory for GlideUrl to InputStream makes Glide fetch URL models through
        // this OkHttp client with its 30-second timeouts.
        glide.register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client));
    }


    /**
     * 设置内存缓存 bitmap pool
     */
    private void setupMemoryCache(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Both sizes are Glide's computed defaults raised by 20% and truncated to int, e.g. a
        // 20,000,000-byte default becomes 24,000,000.
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
    }

    /**
     * 设置磁盘缓存 100Mb
     */
    private void setupDiskCache(Context context, GlideBuilder builder) {
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage the builder keeps its default disk cache; otherwise a
        // 104,857,600-byte (100 MB) cache named glideCache goes in the external cache directory.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            int cacheSize = 100 * 1024 * 1024;
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "glideCache", cacheSize));
        }
    }


}
