/*
 * A single finish Runnable is posted to the main looper. onActivity removes it and posts it again,
 * so only one countdown is pending at a time, and shutdown cancels it.
 */
package com.telbero.android.merchantapp.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.merchantapp.zxing.tools.ScanHandler;

/**
 * Closes the scanner after five minutes without a scan; every scan starts the wait again.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish;

    public InactivityTimer(final ScanHandler scanHandler) {
        finish = new Runnable() {
            @Override
            public void run() {
                scanHandler.finish();
            }
        };
        // The countdown starts at construction, so no separate start call is needed.
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finish);
    }
}
