/*
 * Static, synchronized check for taps that come too fast. A call within 500 ms of the last
 * accepted call returns true, and only accepted calls move the timer.
 */
package com.sohu.library.common.util;

public class ClickDebouncer {

    private static long pendingTime;
    private static long lastTime;
    private static long idleTime;
    private static long MIN_INTERVAL = 500;    //间隔时间不可少于此时间

    public static synchronized boolean isRapidClick() {
        long cTime = System.currentTimeMillis();
        // The first call passes because lastTime starts at 0.
        if (cTime - lastTime < MIN_INTERVAL) {
            return true;
        } else {
            lastTime = cTime;
            return false;
        }
    }
}
