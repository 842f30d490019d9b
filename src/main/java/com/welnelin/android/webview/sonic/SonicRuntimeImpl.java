/*
 * Supplies the Sonic SDK with platform hooks: threads, CookieManager cookies, WebResourceResponse
 * objects, logging and the user agent. Several answers are fixed: every URL is a Sonic URL and the
 * network is always reported valid.
 */
package com.welnelin.android.webview.sonic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.welnelin.android.webview.WebViewConst;
import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void showToast(CharSequence text, int duration) {
    }

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // A delayed task waits on the main thread's Handler, then runs on a fresh thread named
        // "SonicThread". An undelayed task starts a new thread at once, so tasks never run on the
        // main thread.
        if (delayMillis > 0) {
            final Runnable delayedTask = task;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(delayedTask, "SonicThread").start();
                }
            }, delayMillis);
            return;
        }
        new Thread(task, "SonicThread").start();
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {

        // Error code -1003 clears the global WebViewConst.sonicByDefault flag for later readers;
        // other codes do nothing.
        if (errorCode == -1003) {
            WebViewConst.sonicByDefault = false;
        }
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-demo-master";
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public boolean isNetworkValid() {
        return true;
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);

        // setResponseHeaders exists only from API 21, so older devices get the response without
        // headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
        }
        return resourceResponse;
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public void log(String tag, int level, String message) {
        // Levels below 6 are dropped, level 6 goes to Log.e and anything higher to Log.d.
        if (level < 6) {
            return;
        }
        if (level != 6) {
            Log.d(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    @Override
    public String getUserAgent() {
        return WebViewConst.userAgentSuffix;
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false without touching cookies when the URL is empty or the list is null or
        // empty. Otherwise each cookie string is set in order and true is returned.
        if (!TextUtils.isEmpty(url) && null != cookies && cookies.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }
}
