/*
 * Static helpers that read and write single String or boolean values in one SharedPreferences
 * file, whose name comes from the shared static spName. Each checked method first tests spName,
 * and when it is empty it logs an error and returns a fixed fallback without opening any file. The
 * NoCheck and Direct writers skip that test and use whatever spName holds at call time. Every
 * write goes through commit, so it finishes synchronously before the method returns. The fallbacks
 * differ between methods, so callers must pick a getter by the value they want for a missing key
 * and for an unset spName.
 */
package com.sohu.module.user.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sohu.library.inkapi.util.InkLog;

public class UserPrefs {

    /**
     * sp的文件名
     */
    public static String spName = "";

    /**
     * When spName is empty this returns the fixed "" rather than defValue; otherwise defValue
     * applies only when the key is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，put失败");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit blocks the calling thread until the write finishes, and its boolean success
        // result is dropped here.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，put失败");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key and a stored empty string both return the literal "default", while an unset
     * spName returns "".
     */
    public static String getStringOrDefault(Context context, String key) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        String value = sp.getString(key, "");
        if (TextUtils.isEmpty(value)) // 如果是空值，就当默认值处理
        {
            return "default";
        }
        return value;
    }

    /**
     * Returns true for an absent key but false when spName is empty.
     */
    public static boolean getBooleanOrTrue(Context context, String key) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * Skips the spName check and its logging and writes straight to the file named by spName.
     */
    public static void putBooleanNoCheck(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Behaves the same as getBooleanOrTrue: true for an absent key, false when spName is empty.
     */
    public static boolean getBooleanWithDefault(Context context, String key) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * Behaves the same as putBooleanNoCheck: no spName check and a synchronous commit.
     */
    public static void putBooleanDirect(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Unlike the other boolean getters, this returns true both when spName is empty and when the
     * key is absent.
     */
    public static boolean getBooleanFallbackTrue(Context context, String key) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * String counterpart of putBooleanNoCheck, with no spName check.
     */
    public static void putStringNoCheck(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Works like getString with defValue "": an unset spName and an absent key both yield "".
     */
    public static String getStringOrEmpty(Context context, String key) {
        if (TextUtils.isEmpty(spName)) {
            InkLog.logError("usersp", "用户SP文件--USER_ID_SP变量空，get失败");
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }
}
