/*
 * Routes JavaScript calls into native handlers. createNativeApi builds an object whose
 * invokeNative method can be exposed to page scripts. Each call then goes through invokeApi to a
 * WebApi looked up by WebView and namespace in a static map of weak references. A missing entry, a
 * cleared reference or a collected WebView gives null, which the bridge turns into an empty
 * string.
 */
package com.welnelin.android.webview.api;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welnelin.android.webview.log.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @desc js、native交互能力
 */
public class WebApiManager {
    private static final String tag = WebApiManager.class.getSimpleName();

    public static Object createNativeApi(WebView webView) {
        return new InjectNativeApi(webView);
    }

    /*
     * 存储API实现
     **/
    private static final HashMap<String, WeakReference<WebApi>> apis = new HashMap<>();

    /**
     * Keeps the WebView only weakly, so the bridge does not hold the view alive; after collection
     * get returns null and invokeApi returns null.
     */
    static class InjectNativeApi {
        private final WeakReference<WebView> webViewRef;

        InjectNativeApi(WebView webView) {
            webViewRef = new WeakReference<>(webView);
        }

        /**
         * 调用内嵌网页能力
         *
         * @return 同步返回，结果为空时返回空字符串
         */
        @JavascriptInterface
        public String invokeNative(String namespace, String method, String params) {
            String result = WebApiManager.invokeApi(webViewRef.get(), namespace, method, params);
            return result == null ? "" : result;
        }
    }

    /**
     * 调用内嵌网页能力
     *
     * @return 必须同步返回
     */
    public static String invokeApi(WebView webView, String namespace, String method, String... params) {
        try {
            if (webView == null) {
                return null;
            }
            // A view hashing to 12345 with namespace "ui" gives the key "12345_ui", so each view
            // can have its own handler for the same namespace.
            String webApiName = webView.hashCode() + "_" + namespace;
            if (!apis.containsKey(webApiName)) {
                return null;
            }
            WeakReference<WebApi> webApiRef = apis.get(webApiName);
            if (webApiRef == null) {
                return null;
            }
            WebApi api = webApiRef.get();
            if (api == null) {
                return null;
            }
            return api.invoke(webView, method, params);
        }catch (Throwable e){
            // Any failure, including one thrown by the handler, is logged only in debug mode and
            // reported as null instead of reaching the script bridge.
            Log.logErrorWithThrowable(tag, "" + e.getMessage(), e);
        }
        return  null;
    }
}
