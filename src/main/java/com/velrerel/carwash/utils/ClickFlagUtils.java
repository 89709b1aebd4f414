/*
 * Detects repeated calls within a short interval, keeping separate static timestamps for clicks
 * and for starts. A true result means the call came too soon after the previous one.
 */
package com.velrerel.carwash.utils;

public class ClickFlagUtils {
    private static long lastClickTime;
    private static long lastStartTime;
    private static final int MIN_DELAY_TIME = 1000;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean tooFast;
        // The first call compares against 0, so it always returns false. Calls at t, t+600 and
        // t+1700 return false, true, false.
        if ((currentTime - lastClickTime) < MIN_DELAY_TIME) {
            tooFast = true;
        }else {
            tooFast = false;
        }
        // Updated on every call, even rejected ones, so steady fast tapping keeps returning true.
        lastClickTime = currentTime;
        return tooFast;
    }

    public static boolean isFastStart(int delayTime) {
        long currentTime = System.currentTimeMillis();
        boolean tooFast;
        // Same rule as isFastClick, but with a caller-given window and its own timestamp.
        if ((currentTime - lastStartTime) < delayTime) {
            tooFast = true;
        }else {
            tooFast = false;
        }
        lastStartTime = currentTime;
        return tooFast;
    }
}
