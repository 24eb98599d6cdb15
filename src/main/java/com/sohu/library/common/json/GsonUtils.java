/*
 * Static JSON helpers built on a fresh default Gson per call, so no custom adapters such as
 * BooleanTypeAdapter apply here. Every conversion returns null on null or empty input and also on
 * any exception, which is only printed, so callers cannot tell a bad input from a failed parse.
 * formatJson and indentOf form a separate, purely textual pretty-printer.
 */
package com.sohu.library.common.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class GsonUtils {

    ///**
    // * * Json解析
    // * convert from json
    // */
    public static <T> T fromJson2(Class<T> obj, String json) {
        if (!TextUtils.isEmpty(json) && obj != null) {
            // A String target returns the raw JSON text unparsed.
            if (obj == String.class) return (T) json;

            try {
                Gson gson = new Gson();
                return gson.fromJson(json, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromJsonElement(Class<T> obj, JsonElement element) {
        if (element != null && obj != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(element, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    ///**
    // * * 转换为Json
    // * Convert to json
    // * * @param obj  Object
    // */
    public static String toJson2(Serializable obj) {
        if (obj != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String mapToJson(Map obj) {
        if (obj != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    ///**
    // * * 转换为JsonElement
    // * Convert to element
    // * * @param obj  Object
    // */
    public static JsonElement toJsonTree2(Serializable obj) {
        if (obj != null) {
            try {
                Gson gson = new Gson();
                return gson.toJsonTree(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T fromStream(Class<T> obj, InputStream stream) {
        if (stream != null && obj != null) {
            try {
                Gson gson = new Gson();
                // The reader uses the platform default charset, and the stream is not closed here,
                // so the caller still owns it.
                return gson.fromJson(new JsonReader(new InputStreamReader(stream)), obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <K, V> HashMap<K, V> parseMap(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(data, new TypeToken<HashMap<K, V>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Breaks lines after '{' and ',' and before '}', indenting by nesting depth. For example
     * {"a":1,"b":2} becomes {, then    "a":1,, then    "b":2, then }. Braces and commas inside
     * string values are split the same way.
     */
    public static String formatJson(String json) {
        if (json == null) return null;

        StringBuilder buf = new StringBuilder();
        int count = 0;
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            // The last character is always put on its own new line and the loop ends, without the
            // '}' branch lowering the depth.
            if (i == json.length() - 1) {
                buf.append("\n");
                buf.append(ch);
                break;
            }
            if (ch == '{') {
                count++;
                buf.append(ch);
                buf.append("\n");
                buf.append(indentOf(count));
            } else if (ch == ',') {
                buf.append(ch);
                buf.append("\n");
                buf.append(indentOf(count));
            } else if (ch == '}') {
                // A closing brace at depth 0 still gets indentOf(0), which is three spaces.
                count--;
                buf.append("\n");
                buf.append(indentOf(count));
                buf.append(ch);
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * The indent doubles for each level: count 1 gives 3 spaces, 2 gives 6, 3 gives 12. Any count
     * of 1 or less gives 3 spaces.
     */
    public static String indentOf(int count) {
        String indent = "   ";
        for (int i = 1; i < count; i++) {
            indent += indent;
        }
        return indent;
    }
}
