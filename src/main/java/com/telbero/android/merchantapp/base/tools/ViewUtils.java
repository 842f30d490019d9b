package com.telbero.android.merchantapp.base.tools;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static WeakReference<View> lastView = new WeakReference<>(null);
    private static long lastClickTime;

    /**
     * True for a second click on the same view within 500 ms of the last accepted one.
     */
    public static boolean isDoubleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastView.get() == view && now - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastView = new WeakReference<>(view);
        lastClickTime = now;
        return false;
    }
}
