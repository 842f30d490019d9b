/*
 * Shows a titled web page: jumpToWebviewActivity optionally reports the title through UmengUtils,
 * then starts this activity with title and URL extras. onCreate reads them and adds an http scheme
 * where none is given, and onPostCreate configures the WebView with JavaScript, DOM storage and
 * database enabled and loads the page.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.kernel.R;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseToolBarActivity {

    private static final String TITLE = "title";
    private static final String URL = "url";
    private String mUrl;

    @Override
    public void onCreate() {

        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // getExtras() is null when the activity is started with no extras; jumpToWebviewActivity
        // always supplies both.
        String title = intent.getExtras().getString(TITLE);
        mUrl = intent.getExtras().getString(URL);
        if(mUrl != null && !mUrl.startsWith("http") && !mUrl.startsWith("https")) {
            mUrl = "http://" + mUrl;
        }
        setTitle(title);
    }

    @Override
    public void onPostCreate() {

        WebView webView = (WebView) this.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();


        webSettings.setUserAgentString(ApiClient.d());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // mUrl is the value normalized in onCreate.
        webView.loadUrl(mUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL in the same view and returning true keeps link
                // navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Pairs with ButterKnife.bind in onCreate.
        ButterKnife.unbind(this);
    }

    public static void jumpToWebviewActivity(Context context, String title, String url, boolean mIfNeedUmengEvent) {

        if(mIfNeedUmengEvent) {
            sendUmengEvent(title);
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    private static void sendUmengEvent(String title) {

        Map<String, String> ext = new HashMap<>();
        ext.put(TITLE, title);
        UmengUtils.b(MerchantApplication.getInstance(), ext);
    }
}
