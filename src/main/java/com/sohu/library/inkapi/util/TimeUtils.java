/*
 * Turns a zero-based Calendar month into its number; for example, 0 gives "1" and 11 gives "12".
 */
package com.sohu.library.inkapi.util;

public class TimeUtils {

    /**
     * Calendar.MONTH (从0开始) 转为月份数字
     */
    public static String formatMonth(int calendarMonth) {
        return String.valueOf(calendarMonth + 1);
    }
}
