/*
 * Shows one advertisement URL, read from the "ad_url" intent extra, in a WebView with a progress
 * bar. onCreate inflates the layout and binds the views. onPostCreate sets up the toolbar, gives
 * the WebView the app's user agent, JavaScript, DOM storage and database support, updates the bar
 * from the chrome client and loads the URL. Leaving by back routes the user according to login
 * state before finishing, and whenDestroy releases the WebView.
 */
package com.telbero.android.merchantapp.advertisement;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.view.InAppLinkWebViewClient;
import com.telbero.android.merchantapp.user.UserLogicUtils;

/**
 * 展示广告的webview，只展示一个链接，没有其它任何逻辑
 */

public class AdvertisementWebActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private String url;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_web);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.bar_back2);

        url = getIntent().getExtras().getString("ad_url");

        WebSettings webSettings = webview.getSettings();
        // 设置WebView使用的UserAgent
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Progress arrives in the range 0 to 100, so the bar's maximum matches it.
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes INVISIBLE, which hides it but keeps its space in the
                // layout.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }
        });

        webview.setWebViewClient(new InAppLinkWebViewClient());

        webview.loadUrl(url);
    }

    @Override
    public void whenDestroy() {
        webview.destroy();
    }

    @Override
    public void onBackPressed() {
        // Routing runs before finish so that the next screen is started while this one closes.
        UserLogicUtils.routeByLoginState(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a page has a URL, back first steps through the WebView history; at the start of the
        // history it routes by login state and finishes, handling the key here without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.getUrl() != null) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    UserLogicUtils.routeByLoginState(this);
                    finish();
                }
                return false;
            } else {
                // While no URL is set yet, the default back handling applies.
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
