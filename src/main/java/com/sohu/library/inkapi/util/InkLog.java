/*
 * Thin wrapper over android.util.Log that filters messages by a level read once from InkConfig. It
 * prefixes every tag with INK_TAG, and at verbose level it appends the caller's line number taken
 * from the current stack trace.
 */
package com.sohu.library.inkapi.util;

import android.util.Log;

import com.sohu.library.inkapi.config.InkConfig;

public class InkLog {

    /**
     * Copied once when the class initializes. Later changes to InkConfig.instance.logLevel do not
     * affect this class.
     */
    private static final int logLevel = InkConfig.instance.logLevel;

    /**
     * 自定义Log
     * @param msg
     * @return
     */
    private static String buildTag(String msg) {
        if (logLevel <= Log.VERBOSE) {
            StringBuffer sb = new StringBuffer();
            // The fixed depth of 4 assumes the exact chain of stack, buildTag and log method
            // frames seen here. Adding another wrapper call would shift which frame is read.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
            String fullClassName = traceElement.getClassName();
            String className = fullClassName.substring(fullClassName
                    .lastIndexOf(".") + 1);
            String methodName = traceElement.getMethodName();
            int lineNumber = traceElement.getLineNumber();
            return sb.append("INK_TAG").append(": ").append(" ").append(msg).append(" ").append(lineNumber).toString();
        } else {
            StringBuffer sb = new StringBuffer();
            return sb.append("INK_TAG").append(": ").append(" ").append(msg).append(" ").toString();
        }
    }

    /**
     * Objects are logged at error level through String.valueOf. A null object is skipped entirely.
     */
    public static void logObject(String tag, Object obj) {
        if (obj != null) {
            logError(tag, String.valueOf(obj));
        }
    }

    /**
     * 打印出错信息
     *
     * @param msg
     */
    public static void logError(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(buildTag(tag), nullToString(msg));
        }
    }

    public static void logDebug(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(buildTag(tag), nullToString(message));
        }
    }

    private static String nullToString(String str) {
        return str == null ? "null" : str;
    }
}
