// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicSessionClient: the WebView side of a session.
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /**
     * The WebView is ready: with no cached page, the session's URL is loaded from the network.
     */
    public void clientReady() {
        if (session != null && !session.isDestroyed()) {
            loadUrl(session.getCurrentUrl(), null);
        }
    }

    /**
     * No resource is served from a cache, so the WebView fetches it itself.
     */
    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String historyUrl, HashMap<String, String> headers);
}
