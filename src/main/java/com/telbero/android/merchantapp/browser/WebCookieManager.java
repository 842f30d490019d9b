/*
 * Copies the cookies held in the app's OkHttp cookie store into the WebView's CookieManager.
 * syncCookies first wipes every WebView cookie and builds a map of cookie strings from the store.
 * It writes each cookie under its own domain when the target URL contains that domain. A cookie
 * from a main-domain family is also written under whichever main domain the URL belongs to.
 * setCookie writes and flushes each cookie as soon as it is set.
 */
package com.telbero.android.merchantapp.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.welnelin.android.arch.cookie.OkCookieProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;

import timber.log.Timber;

public class WebCookieManager {
    /**
     * 需要同步的domain
     */
    private static String domains[] = {"telbero.com", "welnelin.com"};
    /**
     * Formats each stored cookie as name=value;path=...;domain=... and maps that text to its
     * domain. A null or hostless url keeps every cookie; otherwise only cookies whose domain
     * equals the host exactly are kept. Keying by the text keeps several cookies of one domain,
     * while identical cookies collapse into one entry.
     */
    private static HashMap<String, String> getCookieMap(String url) {
        final HashMap<String, String> cookieMap = new HashMap<>();
        List<Cookie> cookieList = OkCookieProvider.getInstance().getCookies(null);
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(uri.getHost())) {
                host = uri.getHost();
            }
        }
        for (Cookie cookie : cookieList) {
            //只保留domain与url中host相同的cookie
            if (TextUtils.isEmpty(host) || host.equals(cookie.domain())) {
                String mCookie = cookie.name() + "=" + cookie.value() + ";";
                mCookie += "path=" + cookie.path() + ";";
                mCookie += "domain=" + cookie.domain();
                // 以cookie文本为键，同一domain的多个cookie都保留
                cookieMap.put(mCookie, cookie.domain());
            }
        }
        return cookieMap;
    }


    /**
     * 同步cookie到主域名和webview url有对应的子域名,需要不同端同时使用cookie的为主域名
     */
    public static void syncCookies(final Context context, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // CookieSyncManager must be created before its getInstance is used on older releases.
        CookieSyncManager.createInstance(context);
        //清理所有cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Everything in the WebView store is removed first, so afterwards it holds only what
            // this sync writes.
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();
        }

        // Passing null keeps every stored cookie, whatever the url.
        HashMap<String, String> cookieMap = getCookieMap(null);
        if (cookieMap == null || cookieMap.isEmpty()) {
            //同步内存缓存(负责从webView到系统cookie cache的同步操作)到磁盘
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            return;
        }
        Set<Map.Entry<String, String>> sEntrys = cookieMap.entrySet();
        for (Map.Entry<String, String> entry : sEntrys) {
            String cookie = entry.getKey();
            String domain = entry.getValue();
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // 域名匹配
            if (TextUtils.isEmpty(url) || url.contains(domain)) {
                // A cookie whose domain appears anywhere in the url is written under that domain
                // unchanged.
                setCookie(domain, cookie); // 适配原url
            } else if (domains != null && domains.length > 0 && domain.contains(domains[0])) {
                // 获取 主域名
                for (String tempDomain : domains) {
                    // Example: a cookie for api.telbero.com and a url on m.welnelin.com. The url
                    // lacks api.telbero.com, but the domain contains telbero.com and the url
                    // contains welnelin.com. The cookie is therefore written for api.telbero.com
                    // and again, with its domain rewritten, for welnelin.com.
                    if (url.contains(tempDomain)) {
                        // 适配原url
                        setCookie(domain, cookie);
                        // 适配主域名
                        cookie = cookie.replaceAll("(domain=)[^;]*", String.format("domain=%s", tempDomain));
                        // 主域名
                        setCookie(tempDomain, cookie);
                    }
                }
            }
        }
    }

    /**
     * 添加cookie
     */
    private static void setCookie(String webUrl, String cookie) {
        // Each call turns cookie acceptance on, sets the cookie for the given domain and flushes
        // right away, so cookies are persisted one at a time.
        Timber.d("==cookie====%s", webUrl);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager.setCookie(webUrl, cookie, null);//设置cookie到WebView
            CookieManager.getInstance().flush();
        } else {
            manager.setCookie(webUrl, cookie);//设置cookie到WebView
            CookieSyncManager.getInstance().sync();
        }
    }

}
