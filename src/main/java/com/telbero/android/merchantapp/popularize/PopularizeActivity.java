/*
 * Shows the page named by the "url" intent extra in a WebView, with a progress bar and the page
 * title in the toolbar. Before loading, onPostCreate copies a cookie from OkCookieProvider whose
 * domain matches the URL into the WebView CookieManager. loadUrl then installs clients that keep
 * every navigation inside the WebView. A failed cookie write, or a pre-Lollipop write that never
 * shows up when polled, is reported through UmengUtils. The back key walks web history before
 * leaving.
 */
package com.telbero.android.merchantapp.popularize;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.arch.cookie.OkCookieProvider;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cookie;

/**
 * 推广
 */
public class PopularizeActivity extends BaseActivity {
    /**
     * Intent extra keys; only URL is read here.
     */
    public static final String URL = "url";
    public static final String TYPE = "type";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Built in onPostCreate as name=value;path=...;domain=..., or left null when no stored cookie
     * matches the URL.
     */
    private String cookie;
    private String url;
    private Handler cookieHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadUrl();
        }
    };
    private Timer timer;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_pingji);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
        }
    }

    @Override
    public void onPostCreate() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.finish_base_white_normal);
        progressbar.setMax(100);
        WebSettings webSettings = webview.getSettings();
        String ua = ApiClient.getUserAgent();
        webSettings.setUserAgentString(ua);
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //支持访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        //5.0以上，支持第三方cookie
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview,true);
        List<Cookie> cookies = OkCookieProvider.getInstance().getCookies(null);
        for (int i = 0; i < cookies.size(); i++) {
            // Each match overwrites cookie, so only the last matching cookie in list order is
            // synced.
            if (isHostInDomain(url, cookies.get(i).domain())) {
                cookie = cookies.get(i).name() + "=" + cookies.get(i).value() + ";";
                cookie += "path=" + cookies.get(i).path() + ";";
                cookie += "domain=" + cookies.get(i).domain();
            }
        }
        syncHttpCookieToCookieManager(cookie);
        loadUrl();
    }

    /**
     * Cookie-style domain match: http or https URLs only, case-insensitive, leading dot ignored;
     * the host must equal the domain or end with "." plus it. Domain ".example.com" matches
     * "example.com" and "shop.example.com" but not "badexample.com".
     */
    private static boolean isHostInDomain(String pageUrl, String domain) {
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URL without scheme or host, or an empty domain, never matches.
        if (scheme == null || host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String cookieDomain = domain.toLowerCase(Locale.ROOT);
        if (cookieDomain.startsWith(".")) {
            cookieDomain = cookieDomain.substring(1);
        }
        return host.equals(cookieDomain) || host.endsWith("." + cookieDomain);
    }

    private void loadUrl() {
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden but still takes up its space.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }

            //设置加载网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.loadUrl(url);
    }


    @Override
    public void whenDestroy() {
        // Clears the cache, disk files included, before destroying the WebView.
        if (webview != null) {
            webview.clearCache(true);
            webview.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a page is loaded, back goes through web history first and calls onBackPressed only
        // at its start; the key is then not passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webview.getUrl()!=null){
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendUmengCookieEvent(Boolean isSuccess) {
        // Only a false result sends anything: app version, phone model and OS version along with
        // the cookie-failure event.
        if (!isSuccess) {
            Map<String, String> param = new HashMap<>();
            param.put("AppVersion", PhoneUtils.getAppVersion(MerchantApplication.getInstance()));
            param.put("Phone", PhoneUtils.getPhoneModel());
            param.put("OSVersion", PhoneUtils.getOsVersion(MerchantApplication.getInstance()));
            UmengUtils.trackCookieFailed(MerchantApplication.getInstance(), param);
        }
    }

    /**
     * Returns early when cookie is null, which happens when no domain matched in onPostCreate.
     */
    private void syncHttpCookieToCookieManager(final String cookie) {
        if (cookie == null) {
            return;
        }
        CookieSyncManager.createInstance(MerchantApplication.getInstance());
        final CookieManager cookieManager = CookieManager.getInstance();
        //获取原始网页cookie，判断http与本地cookie是否相等
        String webCookie = cookieManager.getCookie(url);
        cookieManager.setAcceptCookie(true);
        // Skips the write when the store's current cookie text for the URL is a substring of the
        // new one, e.g. stored "a=1" against new "a=1;path=/;domain=x".
        if (!TextUtils.isEmpty(webCookie) && cookie.contains(webCookie)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.setCookie(url, cookie, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    onCookieSetResult((Boolean) value);
                }

                public void onCookieSetResult(Boolean value) {
                    if (!value)
                        sendUmengCookieEvent(false);
                }
            });
            // This branch returns here, so the polling timer below runs only below Lollipop.
            return;
        }
        // One-element array so the anonymous TimerTask can change a counter captured from a final
        // local.
        final int[] time = new int[1];
        Timer cookieTimer = new Timer(false);
        cookieTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // nameValue is the "name=value;" prefix; wrapping the stored text in "; " and ";"
                // lets it match at the start or after a separator, e.g. stored "a=1; b=2" becomes
                // "; a=1; b=2;", which contains "; b=2;".
                String nameValue = cookie.substring(0, cookie.indexOf(';') + 1);
                if (("; " + cookieManager.getCookie(url) + ";").contains("; " + nameValue)) {
                    cookieTimer.cancel();
                } else {
                    //超过10次后取消
                    if (time[0] > 10) {
                        sendUmengCookieEvent(false);
                        cookieTimer.cancel();
                    }
                    time[0]++;
                }
            }
        }, 100, 100);
    }
}
