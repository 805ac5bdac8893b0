/*
 * Converts between objects and JSON text through one shared Gson instance: serialising any object,
 * and parsing a string into a single object of a given class or into a list of that class.
 */
package com.galnelia.autils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析相关操作
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static Gson mGson = new Gson();

    /**
     * JSON解析为JSON字符串
     *
     * @param object JSON对象
     * @return JSON字符串
     */
    public static String toJson(Object object) {
        if (object == null) {
            // A null object gives an empty JSON object, "{}", rather than "null".
            return "{}";
        }

        return mGson.toJson(object);
    }

    /**
     * 将JSON字符串解析为指定类型的JSON对象
     *
     * @param strJson JSON字符串
     * @param type    指定类型
     * @return T解析成功时，返回指定类型的JSON对象，否则为null
     */
    public static <T> T parseObject(String strJson, Class<T> type) {
        if (StrUtils.isEmpty(strJson) || type == null) {
            return null;
        }

        // Malformed JSON makes Gson throw JsonSyntaxException.
        return mGson.fromJson(strJson, type);
    }

    /**
     * 将JSON字符串解析为指定的JSON对象列表
     *
     * @param strJsonInfo json字符串
     * @param type        指定类型
     * @return 对象列表，参数为空或数组为空时返回null
     */
    public static <T> List<T> parseArray(String strJsonInfo, Class<T> type) {
        if (StrUtils.isEmpty(strJsonInfo) || type == null) {
            return null;
        }

        JsonParser parser = new JsonParser();
        // A root that is not a JSON array makes getAsJsonArray throw IllegalStateException.
        JsonArray array = parser.parse(strJsonInfo).getAsJsonArray();
        if (array == null) {
            return null;
        }

        int len = array.size();
        // An empty array "[]" returns null, not an empty list.
        if (len <= 0) {
            return null;
        }

        List<T> lst = new ArrayList<T>(len);
        for (JsonElement ele : array) {
            // Each element is converted on its own with Class<T>, since the element type alone
            // cannot describe a generic List<T> to Gson.
            lst.add(mGson.fromJson(ele, type));
        }

        return lst;
    }
}
