/*
 * Shows a web page for a URL passed in through the launching Intent, inside an embedded WebView.
 * The toolbar title follows the page title, and a progress bar tracks loading. toLinkTest starts
 * the screen with the URL under the "urlTest" extra. onCreate inflates the layout and binds
 * webview and progressbar. onPostCreate then reads the URL, normalises its scheme, configures the
 * WebView and starts loading, so both bound views must exist before it runs. whenDestroy destroys
 * the WebView.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.InAppLinkWebViewClient;

public class PreferentialLinkTestActivity extends BaseToolBarActivity {

    /**
     * Stores the URL under the same "urlTest" key that onPostCreate reads back.
     */
    public static void toLinkTest(Context context, String url) {
        Intent intent = new Intent(context, PreferentialLinkTestActivity.class);
        intent.putExtra("urlTest", url);
        context.startActivity(intent);
    }
    @BindView(R.id.webview)
    WebView webview;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_preferential_link_test);
        // Binding fills webview and progressbar, which every later method dereferences.
        ButterKnife.bind(this);

    }

    private String url;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @Override
    public void onPostCreate() {
        url = getIntent().getStringExtra("urlTest");
        // A missing or empty URL closes the screen without touching the WebView.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            // A maximum of 100 matches the 0–100 range that onProgressChanged reports.
            progressbar.setMax(100);
            WebSettings webSettings = webview.getSettings();
            // Pages receive the same user agent string that ApiClient supplies.
            webSettings.setUserAgentString(ApiClient.getUserAgent());
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden but keeps its space (INVISIBLE). Any lower value
                    // shows it again, so a new navigation re-displays it.
                    if (newProgress == 100) {
                        progressbar.setVisibility(View.INVISIBLE);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    getSupportActionBar().setTitle(title);
                }
            });
            // Navigation inside the page is handed to InAppLinkWebViewClient.
            webview.setWebViewClient(new InAppLinkWebViewClient());
            webview.loadUrl(url);
        }
    }

    @Override
    public void whenDestroy() {
        // Frees the WebView's resources when the screen goes away.
        webview.destroy();
    }
}
