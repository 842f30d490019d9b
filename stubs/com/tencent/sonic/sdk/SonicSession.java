// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicSession: one page load; it never has cached data, so its client just loads the URL.
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getCurrentUrl() {
        return url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
