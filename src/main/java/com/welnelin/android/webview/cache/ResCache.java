/*
 * Decides for each WebView request whether to serve it through a disk cache. Image URLs go to one
 * cache, and HTTP(S) script, style, font and SVG URLs go to another. Everything else returns null,
 * so the WebView loads it normally. Cached streams are wrapped in a response with status 200.
 */
package com.welnelin.android.webview.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 静态资源缓存管理
 */
public class ResCache {
    private static final String TAG = ResCache.class.getSimpleName();
    /************************************
     * 类似单例模式
     ***********************************/
    private static final Object LOCK = new Object();
    private static ResCache instance;

    /**
     * Creation is double-checked under LOCK; only the first caller's context is used, and later
     * contexts are ignored.
     */
    public static ResCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ResCache(context);
                }
            }
        }
        return instance;
    }

    private final ImageCache imageCache;
    private final AssetsCache assetsCache;

    public ResCache(Context context) {
        // Passing null makes each cache use its default directory, so both share one folder.
        imageCache = new ImageCache(context, null);
        assetsCache = new AssetsCache(context, null);
    }

    public WebResourceResponse shouldIntercept(WebView view, WebResourceRequest request) {
        return interceptUrl(view, request.getUrl().toString(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptUrl(WebView webView, String url, Map<String, String> requestHeaders) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        //是否图片资源
        final String patternString = "^.*\\.(png|jpg|gif|webp)(\\?.+)*$";
        if (url.matches(patternString)) {
            InputStream imageStream = imageCache.loadResource(webView, Uri.parse(url), requestHeaders);
            if (imageStream == null) {
                return null;
            }
            // The six-argument constructor, present from API 21, sets status 200 and a reason
            // phrase; older devices use the three-argument form. The MIME type stays null for
            // images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(null, null, HttpURLConnection.HTTP_OK, "ok", null, imageStream);
            } else {
                return new WebResourceResponse(null, null, imageStream);
            }
        }
        //是否静态资源（脚本、样式、字体；页面、数据请求与表单提交直接走网络）
        final String staticPattern = "^.*\\.(js|css|woff|woff2|ttf|otf|svg)(\\?.+)*$";
        // Unlike the image branch, this one also requires an http or https scheme.
        if ((url.startsWith("https://") || url.startsWith("http://")) && url.matches(staticPattern)) {
            InputStream assetStream = assetsCache.loadResource(webView, Uri.parse(url), requestHeaders);
            if (assetStream == null) {
                return null;
            }
            // The MIME type comes from the URL's extension, so ".css" gives "text/css"; an unknown
            // extension gives null.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse(mimeType, null, HttpURLConnection.HTTP_OK, "ok", null, assetStream);
            } else {
                return new WebResourceResponse(mimeType, null, assetStream);
            }
        }
        return null;
    }
}
