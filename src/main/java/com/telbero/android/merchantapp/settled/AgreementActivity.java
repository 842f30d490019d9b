/*
 * Shows an agreement page in a WebView. The URL comes from the launching intent's AGREEMENT_URL
 * extra, and the WebView uses the app's API user agent with JavaScript, DOM storage and databases
 * enabled. A progress bar tracks loading and is hidden once it reaches 100. onCreate binds the
 * views, and onPostCreate relies on them being bound.
 */
package com.telbero.android.merchantapp.settled;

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

public class AgreementActivity extends BaseToolBarActivity {

    public static final String AGREEMENT_URL = "agreement_url";
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private String url;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);

    }

    @Override
    public void onPostCreate() {
        // The launching intent must carry extras holding AGREEMENT_URL; with no extras at all,
        // getExtras() returns null and this line throws.
        url = getIntent().getExtras().getString(AGREEMENT_URL);
        WebSettings ws = webview.getSettings();
        // Pages receive the same user agent string as the app's API client.
        ws.setUserAgentString(ApiClient.getUserAgent());
        ws.setJavaScriptEnabled(true);
        // 使用 localStorage 则必须打开
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        progressbar.setMax(100);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress runs from 0 to 100 to match setMax(100); any value below 100 shows the
                // bar.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    // 加载中
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }


        });
        webview.loadUrl(url);
    }

    @Override
    public void whenDestroy() {
        // Releases the WebView when the activity is torn down.
        webview.destroy();
   }
}
