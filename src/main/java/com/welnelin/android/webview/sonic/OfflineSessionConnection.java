/*
 * A Sonic session connection that never uses the network and answers with one bundled asset page.
 * internalConnect opens the asset into the inherited responseStream, which the getter hands out
 * and disconnect closes. The status is always 200, with no response headers.
 */
package com.welnelin.android.webview.sonic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineSessionConnection extends SonicSessionConnection {
    private final WeakReference<Context> contextRef;

    public OfflineSessionConnection(Context context, SonicSession session, Intent intent) {
        super(session, intent);
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected int internalConnect() {
        // The session URL is only logged; it has no effect on what is loaded.
        Log.d("HSC", session.getCurrentUrl());
        Context context = contextRef.get();
        if (context != null) {
            try {
                InputStream inputStream = context.getAssets().open("sonic-demo-index.html");
                responseStream = new BufferedInputStream(inputStream);
                // Zero reports success. -1 is returned when the context has been collected or the
                // asset cannot be opened.
                return 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    protected BufferedInputStream internalGetResponseStream() {
        return responseStream;
    }

    @Override
    public int getResponseCode() {
        return HttpURLConnection.HTTP_OK;
    }

    @Override
    public String getResponseHeaderField(String key) {
        return "";
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return new HashMap<>();
    }

    @Override
    public void disconnect() {
        if (null != responseStream) {
            try {
                responseStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String internalGetCustomHeadFieldEtag() {
        // Returns the fixed name "eTag" instead of reading any response header.
        return "eTag";
    }
}
