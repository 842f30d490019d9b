/*
 * Writes a bridge answer into a WebView by building a call to
 * WebViewJavascriptBridge._handleMessageFromNative with a JSON string inside a single-quoted
 * script literal. The script runs through evaluateJavascript, or through a javascript: URL on
 * older releases or when that call fails.
 */
package com.welnelin.android.browser.helper;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import timber.log.Timber;

public class MessageHelper {
    private static final String TAG = MessageHelper.class.getSimpleName();

    private static void evaluate(WebView webView, String script,
                              ValueCallback<String> callback) {
        if (webView == null) {
            return;
        }
        try {
            // evaluateJavascript exists from KitKat on; if it throws, the script is retried as a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, callback);
            } else {
                webView.loadUrl("javascript:" + script);
            }
        } catch (Throwable throwable) {
            webView.loadUrl("javascript:" + script);
        }
    }

    // Escapes text placed inside the single-quoted JavaScript string literal.
    private static String escapeForScript(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes go first, or the backslashes added before quotes and newlines would
        // themselves be doubled.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    // Escapes text placed inside a JSON string value.
    private static String escapeForJson(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    public static void sendResponse(WebView webView,
                                    String callbackId,
                                    String status,
                                    String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("WebViewJavascriptBridge")
                .append("._handleMessageFromNative").append("('");
        builder.append("{\"responseId\":\"");
        // JSON escaping runs before script escaping because the text is decoded twice: an id of
        // a"b becomes a\"b for JSON and a\\"b in the script, which JavaScript reads back as a\"b
        // and JSON as a"b.
        builder.append(escapeForScript(escapeForJson(callbackId)));
        builder.append("\",");
        builder.append("\"responseData\":{");
        builder.append("\"status\":\"");
        builder.append(escapeForScript(escapeForJson(status))).append("\",");
        builder.append("\"data\":");
        // Null or empty data is sent as an empty object; text that starts and ends with braces or
        // brackets once trimmed is inlined as JSON with only script escaping; anything else
        // becomes a JSON string, e.g. ok is sent as "ok".
        if (data == null || data.isEmpty()) {
            builder.append("{}");
        } else if ((data.trim().startsWith("{")
                && data.trim().endsWith("}"))
                || (data.trim().startsWith("[")
                && data.trim().endsWith("]"))) {
            builder.append(escapeForScript(data));
        } else {
            builder.append("\"").append(escapeForScript(escapeForJson(data))).append("\"");
        }
        builder.append("}}');");
        Timber.tag(TAG).d("response: %s", builder.toString());
        // No result callback is given, so the script's return value is ignored.
        evaluate(webView, builder.toString(), null);
    }
}
