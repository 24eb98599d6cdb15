/*
 * Formats epoch milliseconds in the default locale and time zone, building a new SimpleDateFormat
 * per call so no formatter is shared between threads.
 */
package com.sohu.library.inkapi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 按 pattern 格式化毫秒时间
     */
    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
