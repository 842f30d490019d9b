package com.welnelin.android.browser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class WebMonitor {
    private static HashMap<String, Long> startTimes;
    private static ArrayList<HashMap<String, String>> configs;

    private static boolean isIgnored(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("file://");
    }

    public static void markStart(String url) {
        if (startTimes == null || configs == null) {
            return;
        }
        if (isIgnored(url)) {
            return;
        }
        // A repeated start for the same URL overwrites the earlier time, so the span counts from
        // the latest start.
        startTimes.put(url, System.currentTimeMillis());
    }

    public static void markEnd(String url) {
        if (startTimes == null || configs == null) {
            return;
        }
        if (isIgnored(url)) {
            return;
        }
        long endTime = System.currentTimeMillis();
        // Removing the stamp means a second markEnd for one URL logs nothing, and neither does a
        // URL that was never started.
        Long startTime = startTimes.remove(url);
        if (startTime != null && startTime > 0) {
            Timber.tag("Monitor").d("load [%s], used %sms", url, endTime - startTime);
        }
    }

    public static void markError(String url, int errorCode,
                                 String description) {
        if (startTimes == null || configs == null) {
            return;
        }
        if (isIgnored(url)) {
            return;
        }
        long endTime = System.currentTimeMillis();
        Long startTime = startTimes.remove(url);
        if (startTime != null && startTime > 0) {
            Timber.tag("Monitor")
                    .i("load [%s], error: %s(%s)", url, description, errorCode);
        }
    }
}
