/*
 * A Sonic session client that forwards page loads to one WebView set through setWebView. Until
 * then, or after it is set to null, every load call does nothing, and loadUrl ignores its extra
 * data bundle.
 */
package com.welnelin.android.webview.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicSessionClientImpl extends SonicSessionClient {
    /**
     * WebView to show the web content.
     */
    private WebView webView;

    /**
     * Set the web view object
     *
     * @param webView The web view object.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (null != webView) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (null != webView) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers) {
        // The headers are dropped, and the load goes through the plain base-URL path.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public Object requestResource(String url) {
        return super.requestResource(url);
    }
}
