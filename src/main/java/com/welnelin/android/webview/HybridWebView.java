/*
 * WebView subclass that fixes a loading mode per instance at construction and serves page
 * resources by that mode: Sonic sessions (online, or through an offline connection), a resource
 * cache, an offline mode with local file access, or plain loading. Every constructor ends in
 * init(), which may first build the Sonic session, then installs the two client wrappers, applies
 * settings and the NativeBridge JavaScript interface, and last binds the session client to this
 * view. Resource requests go from the WebView into the client wrapper, which answers by mode and
 * otherwise falls through to the added clients and the delegate. Mode and base URL must be set
 * before init() runs, because the Sonic session is only created there.
 */
package com.welnelin.android.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnelin.android.webview.api.WebApiManager;
import com.welnelin.android.webview.cache.ResCache;
import com.welnelin.android.webview.log.Log;
import com.welnelin.android.webview.sonic.OfflineSessionConnection;
import com.welnelin.android.webview.sonic.SonicRuntimeImpl;
import com.welnelin.android.webview.sonic.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

import java.util.Map;

@SuppressLint({"JavascriptInterface"})
public class HybridWebView extends WebView {

    // Values for mHybridMode; among the constructors only the one taking a mode can choose
    // RES_CACHE, HYBRID_OFFLINE or SONIC_OFFLINE, while the URL-only one picks SONIC or DEFAULT.
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_RES_CACHE = 1;
    public static final int MODE_HYBRID_OFFLINE = 2;
    public static final int MODE_SONIC = 3;
    public static final int MODE_SONIC_OFFLINE = 4; // 离线session

    private static final String TAG = HybridWebView.class.getSimpleName();

    // 记录使用的离线化模式
    public int mHybridMode = MODE_DEFAULT;

    // Set only by initSonic and stays null in non-Sonic modes, so the page-finish and interception
    // hooks check it before use.
    private SonicSession sonicSession = null;
    private SonicSessionClientImpl sonicSessionClient = null;
    private OnScrollListener mOnScrollListener;

    // URL the Sonic session is created for; it must be non-empty before init() in Sonic modes, and
    // loadUrl(String) fills it later only while it is still empty.
    private String mBaseUrl;

    private boolean autoLoad = false;

    // Installed as the real WebViewClient by init(); it adds mode-specific interception and the
    // Sonic page-finish call, and its super calls fan out to added clients and the delegate. As a
    // field initializer it is still null while the WebView superclass constructor runs.
    private final HybridWebViewClient mWebViewClientWrapper = new HybridWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // super runs first, so added clients and the delegate see the finished page before the
            // Sonic session client is told.
            if ((mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) && sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

// ===============================================  API < 21
        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Offline mode returns null at once, so the WebView loads the request itself and
            // neither ResCache nor the added clients or delegate are asked.
            if (mHybridMode == MODE_HYBRID_OFFLINE) {
                return null;
            }

            WebResourceResponse response = null;
            // In Sonic modes the session client's answer is returned as is, even when null; only a
            // missing session falls through to super below.
            if (mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) {
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
            } else { // 资源缓存
                if (mHybridMode == MODE_RES_CACHE) {
                    // A null result, meaning nothing cached for this URL, leads to the super path.
                    response = ResCache.getInstance(view.getContext()).interceptUrl(view, url, null);
                }
            }

            if (response == null) {
                // super is HybridWebViewClient, so added clients are notified and the delegate's
                // response, or the platform default, is used.
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

//=============================================== API 21+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mHybridMode == MODE_HYBRID_OFFLINE) {
                return null;
            }
            if (mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) {
                // Sonic modes reuse the String overload on the request URL, so both API paths
                // behave alike; a fall-through there reaches the clients through their String
                // callback, not this request one.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            WebResourceResponse response = null;
            if (mHybridMode == MODE_RES_CACHE) {
                // Looks up by the full request through shouldIntercept, unlike interceptUrl in the
                // String path.
                response = ResCache.getInstance(view.getContext()).shouldIntercept(view, request);
            }

            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }

    };
    // Installed as the real WebChromeClient; setWebChromeClient and addWebChromeClient feed into
    // it instead of replacing it.
    private final HybridWebChromeClient mWebChromeClientWrapper = new HybridWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };

    // Constructors without a mode keep MODE_DEFAULT and no base URL, so they never create a Sonic
    // session.
    public HybridWebView(Context context) {
        super(context);
        init();
    }


    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Mode and URL are assigned before init() because init() reads both; field initializers have
    // already run after super(), so these values are not overwritten.
    public HybridWebView(Context context, String url) {
        super(context);
        this.mHybridMode = WebViewConst.sonicByDefault ? MODE_SONIC : MODE_DEFAULT;
        this.mBaseUrl = url;
        init();
    }

    // Any mode value is taken; a Sonic mode with an empty url ends up as MODE_DEFAULT inside
    // initSonic.
    public HybridWebView(Context context, int hybridMode, String url) {
        super(context);
        this.mHybridMode = hybridMode;
        this.mBaseUrl = url;
        init();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener runs after the platform has updated its own scroll state.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    private void init() {
        // All setup is skipped in layout editor previews, where isInEditMode() is true.
        if (isInEditMode()) {
            return;
        }
        // initSonic resets mHybridMode to MODE_DEFAULT on any failure, so the Sonic check further
        // down only passes when a session was created.
        if (mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) {
            long start = System.currentTimeMillis();
            initSonic(mHybridMode);
            Log.logDebug(TAG, "sonic init used " + (System.currentTimeMillis() - start) + "ms.");
        }

        // super setters are used because this class's own setters would make each wrapper its own
        // delegate.
        super.setWebViewClient(mWebViewClientWrapper);
        super.setWebChromeClient(mWebChromeClientWrapper);

        long start = System.currentTimeMillis();
        setup();
        Log.logDebug(TAG, "web view setup used " + (System.currentTimeMillis() - start) + "ms.");

        // Binding happens only after the wrappers and settings are in place, so the session client
        // gets a fully configured view.
        if (mHybridMode == MODE_SONIC || mHybridMode == MODE_SONIC_OFFLINE) {
            if (sonicSessionClient != null) {
                sonicSessionClient.setWebView(this);
                sonicSessionClient.clientReady();
            } else {
                if (autoLoad && !TextUtils.isEmpty(mBaseUrl)) {
                    loadUrl(mBaseUrl);
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        final WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Drops JavaScript interfaces that some system WebView versions register under these
        // names; NativeBridge is added at the end of setup().
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        // Offline mode enables file and content access and, on API 16+, lets file-URL pages reach
        // any origin; the other modes turn off cross access from file URLs instead.
        if (mHybridMode == MODE_HYBRID_OFFLINE) {
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setSaveFormData(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowUniversalAccessFromFileURLs(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true); //讓WebView支持可以顯示寬窗口的meta-tag
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && WebViewConst.webContentsDebugging) {
            // The setter is static, so remote debugging turns on for every WebView in the process,
            // not just this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (!TextUtils.isEmpty(WebViewConst.userAgentSuffix)) {
            // Appends to the current user agent rather than replacing it; an empty suffix leaves
            // it as is.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + WebViewConst.userAgentSuffix);
        }

        webSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, kept under the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());

        // WebApiManager builds the object for this view, and page scripts reach it as
        // window.NativeBridge.
        addJavascriptInterface(WebApiManager.createNativeApi(this), "NativeBridge");
    }

    private void initSonic(final int mode) {
        try {
            // An empty base URL throws straight into the catch below, which drops the view to
            // MODE_DEFAULT.
            if (TextUtils.isEmpty(mBaseUrl)) {
                // 'url' must not be null
                throw new RuntimeException("'url' must not be null.");
            }
            // The Sonic engine is process-wide: it is created once, with the application context
            // and default config, and later views reuse it.
            if (!SonicEngine.isGetInstanceAllowed()) {
                SonicEngine.createInstance(new SonicRuntimeImpl(getContext().getApplicationContext()), new SonicConfig.Builder().build());
            }
            SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
            // Offline sessions report no cached data and fetch through OfflineSessionConnection
            // instead of the default connection.
            if (MODE_SONIC_OFFLINE == mode) {
                // 从离线包读取数据
                builder.setCacheInterceptor(new SonicCacheInterceptor(null) {
                    @Override
                    public String getCacheData(SonicSession session) {
                        return null;
                    }
                });
                builder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
                    @Override
                    public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
                        return new OfflineSessionConnection(getContext(), session, intent);
                    }
                });
            }

            sonicSession = SonicEngine.getInstance().createSession(mBaseUrl, builder.build());
            // A null session is turned into an exception so the same fallback to MODE_DEFAULT
            // applies.
            if (null == sonicSession) {
                // create sonic session failed.
                Log.logError(TAG, "create sonic session failed.");
                throw new RuntimeException("create sonic session filed.");
            }

            // The client is bound now but only receives this WebView later in init(), after
            // setup().
            sonicSessionClient = new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        } catch (Throwable e) {
            // Any Throwable leaves the view in MODE_DEFAULT; sonicSession may still be set if a
            // later step failed, and destroy() releases it.
            mHybridMode = MODE_DEFAULT;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Records the first URL loaded when no base URL was given; the Sonic session is
        // unaffected, since it is only created during construction.
        if (TextUtils.isEmpty(mBaseUrl)) {
            mBaseUrl = url;
        }
        superLoadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Goes straight to the platform without recording mBaseUrl.
        super.loadUrl(url, additionalHttpHeaders);
    }

    // Loads without touching mBaseUrl, unlike loadUrl(String).
    public void superLoadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void destroy() {
        // The session is torn down before the WebView and nulled, so a second destroy() skips it.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.destroy();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Calls made during the superclass constructor find the wrapper still null and go to the
        // platform; afterwards the client becomes the wrapper's single delegate, replacing any
        // earlier one.
        if (mWebChromeClientWrapper != null) {
            mWebChromeClientWrapper.setDelegate(client);
        } else {
            super.setWebChromeClient(client);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same null fallback as the chrome setter; a later call replaces the previous delegate.
        if (mWebViewClientWrapper != null) {
            mWebViewClientWrapper.setDelegate(client);
        } else {
            super.setWebViewClient(client);
        }
    }

    // Adds a client beside the delegate through the chrome wrapper's addClient.
    public void addWebChromeClient(WebChromeClient client) {
        mWebChromeClientWrapper.addClient(client);
    }

    // Added clients hear every callback but their return values are ignored; null and duplicates
    // are dropped.
    public void addWebViewClient(WebViewClient client) {
        mWebViewClientWrapper.addClient(client);
    }

    // Gets the values passed to onScrollChanged: new x and y, then old x and y.
    public interface OnScrollListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }
}
