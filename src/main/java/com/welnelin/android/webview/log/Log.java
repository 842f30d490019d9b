/*
 * Each call checks WebViewConst.debug when it runs and forwards to android.util.Log only if it is
 * true, so changing the flag takes effect immediately.
 */
package com.welnelin.android.webview.log;

import com.welnelin.android.webview.WebViewConst;

/**
 * 仅在调试开关打开时输出日志
 */

public class Log {
    public static void logDebug(String tag, String log) {
        if (WebViewConst.debug) {
            android.util.Log.d(tag, log);
        }
    }

    public static void logError(String tag, String log) {
        if (WebViewConst.debug) {
            android.util.Log.e(tag, log);
        }
    }

    public static void logErrorWithThrowable(String tag, String log, Throwable tr) {
        if (WebViewConst.debug) {
            android.util.Log.e(tag, log, tr);
        }
    }
}
