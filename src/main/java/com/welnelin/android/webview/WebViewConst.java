/*
 * Process-wide mutable switches; HybridWebView reads sonicByDefault, webContentsDebugging and
 * userAgentSuffix when each view is built.
 */
package com.welnelin.android.webview;

public class WebViewConst {
    public static boolean enabled;
    public static boolean defaultOn = true;
    public static boolean webContentsDebugging;
    public static String userAgentSuffix = "";
    public static boolean sonicByDefault;
    public static boolean debug;
}
