package com.telbero.android.merchantapp.base.tools;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.welnelin.android.arch.cookie.OkCookieProvider;
import com.welnelin.android.arch.platform.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Hands the HTTP client's cookies for a URL to the WebView.
 */
public class WebViewCookieManager {

    /**
     * "name=value; name2=value2" of the client's cookies for the URL's host; "" when there are none.
     */
    public static String getCookieString(String url) {
        OkCookieProvider provider = OkCookieProvider.getInstance();
        if (provider == null || TextUtils.isEmpty(url)) {
            return "";
        }
        List<Cookie> cookies = provider.getCookies(url);
        StringBuilder builder = new StringBuilder();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                builder.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        return builder.toString();
    }

    /**
     * Sets each cookie of the "a=1; b=2" text for the URL in the WebView's CookieManager.
     */
    public static void syncCookie(String cookies, String url) {
        if (TextUtils.isEmpty(cookies) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            for (String cookie : cookies.split(";")) {
                if (!TextUtils.isEmpty(cookie.trim())) {
                    manager.setCookie(url, cookie.trim());
                }
            }
            manager.flush();
        } catch (RuntimeException e) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("error", String.valueOf(e.getMessage()));
            UmengUtils.trackCookieFailed(BaseApplication.getInstance(), map);
        }
    }
}
