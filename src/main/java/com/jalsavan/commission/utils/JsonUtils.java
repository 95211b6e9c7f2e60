/*
 * Converts between JSON text and Java objects through one shared Gson instance, and wraps text in
 * an org.json JSONObject. The parse methods catch failures instead of throwing them: fromJsonArray
 * logs and returns an empty list, fromJson2 logs and returns null, and parseJsonObject returns
 * null without logging.
 */
package com.jalsavan.commission.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON工具类（Gson）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * JSON数组转List，如 fromJsonArray(json, Goods[].class)。
     * 返回可修改的ArrayList，空串或无法解析时返回空List，不返回null
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        List<T> list = new ArrayList<>();
        try {
            T[] array = gson.fromJson(json, clazz);
            if (array != null) {
                // Arrays.asList gives a fixed-size view, so its elements are copied into the
                // ArrayList to keep the returned list modifiable.
                list.addAll(Arrays.asList(array));
            }
        } catch (Exception e) {
            LogUtils.error("JSON数组解析失败：" + e.getMessage());
        }
        return list;
    }

    /**
     * JSON对象转实体，空串或无法解析时返回null
     */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.error("JSON对象解析失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 字符串转JSONObject，null、空串或无法解析时返回null
     */
    public static JSONObject parseJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 对象（实体、Map、List）转JSON字符串
     */
    public static String toJson2(Object obj) {
        return gson.toJson(obj);
    }
}
