/*
 * Debounces clicks with one static timestamp that all callers share.
 */
package com.welnelin.android.common.utils;

public class FastClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClickWithin(500);
    }

    public static boolean isFastClickWithin(int within) {
        long time = System.currentTimeMillis();
        // A click is rejected only as the timestamp advances. With within=500, taps at 0, 300 and
        // 600 ms return false, true, false.
        if (time - lastClickTime < within) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }
}
