/*
 * Adapts a host-keyed cookie store to OkHttp's CookieJar and exposes it as a process-wide
 * singleton. init must run before getInstance returns anything but null, and each call replaces
 * the instance. Cookies from a response are saved under the request's host, and a request loads
 * the cookies saved under that same host.
 */
package com.welnelin.android.arch.cookie;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class OkCookieProvider implements CookieJar {

    private static OkCookieProvider instance;

    public static OkCookieProvider getInstance() {
        return instance;
    }

    public static void init(Context context, String domain) {
        synchronized (OkCookieProvider.class) {
            // Passes the application context so the singleton does not hold on to an activity.
            instance = new OkCookieProvider(context.getApplicationContext(), domain);
        }
    }

    private final PersistentCookieStore cookieStore;

    private OkCookieProvider(Context context, String domain) {
        cookieStore = new PersistentCookieStore(context, domain);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            cookieStore.saveCookie(url.host(), cookie);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookies(url.host());
    }

    public List<Cookie> getCookies(String url) {
        List<Cookie> cookies;
        if (TextUtils.isEmpty(url)) {
            cookies = cookieStore.getAllCookies();
        } else {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            cookies = cookieStore.getCookies(host);
        }
        return cookies;
    }

    public void clear() {
        cookieStore.clearAll();
    }

}
