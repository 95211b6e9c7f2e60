/*
 * Keeps key-value settings in one private SharedPreferences file. put picks the typed setter from
 * the value's runtime class, and get picks the typed getter from the default value's class. A key
 * must therefore be read with a default of the same type it was written with. remove deletes a
 * single key.
 */
package com.jalsavan.commission.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类：所有数据存于同一个文件
 */
public class SpUtils {

    private static final String FILE_NAME = "commission_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按value的类型存储（String、Boolean、Integer、Long、Float）
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other value is cast to String, so only a String or null may reach this branch.
            // putString with null is documented to act like remove for that key.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型读取，不存在时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = getSp(context);
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // A null default also lands here, so get(context, key, null) reads a string. A key
            // stored with another type makes the typed getter throw ClassCastException.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
