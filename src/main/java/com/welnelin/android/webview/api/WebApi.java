package com.welnelin.android.webview.api;

import android.webkit.WebView;

/**
 * 内嵌网页能力接口
 *
 */
public interface WebApi {
    /**
     * 内嵌网页能力调用
     *
     * @return 必须同步返回
     */
    String invoke(WebView webView, String method, String... params);
}
