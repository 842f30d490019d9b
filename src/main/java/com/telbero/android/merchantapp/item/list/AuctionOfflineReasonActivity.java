/*
 * Loads the offline-reason web page whose URL arrives in the INIT_URL extra, and shows a loading
 * dialog until a page finishes. The WebView gets the same user agent, JavaScript and storage
 * settings, and cookies as the confirmation screen. The activity closes itself once the page
 * navigates to a URL ending in success.html.
 */
package com.telbero.android.merchantapp.item.list;

import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.WebViewCookieManager;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;

public class AuctionOfflineReasonActivity extends BaseToolBarActivity {

    public static final String INIT_URL = "init_url";

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_auction_offline_reason);
        String initUrl = getIntent().getStringExtra(INIT_URL);
        initWebView(initUrl);
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void whenDestroy() {
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //private fun && callback
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initWebView(String initUrl){
        final WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // The dialog is shown once here and dismissed in onPageFinished below, which fires for the
        // first page and for each later navigation.
        showLoadingDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        String cookies = WebViewCookieManager.getCookieString(initUrl);
        WebViewCookieManager.syncCookie(cookies, initUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only a suffix match counts. A URL ending in "/success.html" closes the screen,
                // while "success.html?x=1" is loaded like any other page.
                if (url.endsWith("success.html")) {
                    finish();
                }
                else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, so it does not load
                // the URL again itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setVisibility(View.VISIBLE);
                cancelLoadingDialog();
            }
        });
        webView.loadUrl(initUrl);
    }

}
