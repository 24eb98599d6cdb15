/*
 * Base for typed key-value stores over a private SharedPreferences file whose name a subclass
 * supplies. Boolean, Integer, Float, Long and String values use the matching native setter. Any
 * other Serializable is stored as its Gson JSON string and parsed back by get. save chooses
 * between asynchronous apply and synchronous commit.
 */
package com.sohu.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sohu.library.common.json.GsonUtils;

import java.io.Serializable;

public abstract class PreferenceStore {

    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    protected PreferenceStore(Context ctx) {
        // getPreferenceName runs inside the superclass constructor, before subclass fields are
        // initialized, so it must not depend on them. The application context keeps the store from
        // holding an Activity.
        prefs = ctx.getApplicationContext().getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        // One editor is created here and reused for every write.
        editor = prefs.edit();
    }

    protected abstract String getPreferenceName();

    protected <T extends Serializable> void put(String key, T value) {
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value).apply();
        else if (value instanceof Integer) editor.putInt(key, (Integer) value).apply();
        else if (value instanceof Float) editor.putFloat(key, (Float) value).apply();
        else if (value instanceof Long) editor.putLong(key, (Long) value).apply();
        else if (value instanceof String) editor.putString(key, (String) value).apply();
        else editor.putString(key, GsonUtils.toJson2(value)).apply();
    }

    //* * 存储，返回true 成功 false 失败 *//
    protected <T extends Serializable> boolean commitValue(String key, T value) {
        if (value instanceof Boolean) return editor.putBoolean(key, (Boolean) value).commit();
        else if (value instanceof Integer) return editor.putInt(key, (Integer) value).commit();
        else if (value instanceof Float) return editor.putFloat(key, (Float) value).commit();
        else if (value instanceof Long) return editor.putLong(key, (Long) value).commit();
        else if (value instanceof String) return editor.putString(key, (String) value).commit();
        else return editor.putString(key, GsonUtils.toJson2(value)).commit();
    }

    ///* * 存储，返回true 成功 false 失败 * *//
    public <T extends Serializable> boolean save(String key, T value, boolean sync) {
        // Only the synchronous path reports the real outcome of the disk write.
        if (sync) return commitValue(key, value);
        else put(key, value);
        // The asynchronous path always reports true, because apply writes later and returns no
        // result.
        return true;
    }

    ///**
    // * * @param key   存储文件的key
    // * * @return 根据key获取的值
    // */
    public <T extends Serializable> T get(String key, Class<T> cls) {
        // A missing key yields false, -1, -1.0, -1 or "", so a missing number cannot be told apart
        // from a stored -1. The class must match the type used when saving, otherwise
        // SharedPreferences throws ClassCastException.
        if (cls == Boolean.class) return (T) (Boolean) prefs.getBoolean(key, false);
        else if (cls == Integer.class) return (T) (Integer) prefs.getInt(key, -1);
        else if (cls == Float.class) return (T) (Float) prefs.getFloat(key, -1.0F);
        else if (cls == Long.class) return (T) (Long) prefs.getLong(key, -1L);
        else if (cls == String.class) return (T) String.valueOf(prefs.getString(key, ""));
        else {
            String json = prefs.getString(key, "");
            // Other classes are parsed from the stored JSON, and a missing key or a failed parse
            // returns null.
            if (!TextUtils.isEmpty(json)) return GsonUtils.fromJson2(cls, json);
        }
        return null;
    }


}
