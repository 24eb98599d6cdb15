/*
 * Formats a timestamp as hours and minutes when it falls on the current day by the device's clock,
 * and as a year-month-day date otherwise.
 */
package com.sohu.module.settings.date;

import com.sohu.library.inkapi.util.DateUtils;

public class TimeFormatter {

    /**
     * 今天的消息显示时分，其余显示日期
     */
    public static String formatTimestamp(long millis) {
        return DateUtils.format(android.text.format.DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd", millis);
    }
}
