// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicSessionConnection: a session's connection to the page's server.
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {
    protected final SonicSession session;
    protected BufferedInputStream responseStream;

    /**
     * The intent is ignored here; VasSonic's connection keeps it.
     */
    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
    }

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    protected abstract String internalGetCustomHeadFieldEtag();

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);
}
