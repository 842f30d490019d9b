/*
 * Shows a training page, taken from the local config, in a WebView set up with the API client's
 * user agent and with JavaScript, DOM storage and database storage enabled. A progress bar tracks
 * page loading. Views are bound in onCreate, then configured and loaded in onPostCreate, and the
 * WebView is destroyed in whenDestroy.
 */
package com.telbero.android.merchantapp.user.train;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Config;

public class TrainActivity extends BaseToolBarActivity {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;


    @Override
    public void onCreate() {
        setContentView(R.layout.activity_train);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);  //可以使用js
        webSettings.setDomStorageEnabled(true);     //数据存储
        webSettings.setDatabaseEnabled(true);
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is hidden at 100 and otherwise shows the current value against the
                // maximum of 100 set above.
                if (progress == 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
            }
        });
        // Nothing loads when the config is null or its training address is null or empty, so the
        // page stays blank.
        if (Config.getLocalConfig() != null && !TextUtils.isEmpty(Config.getLocalConfig().trainingUrl)) {
            webview.loadUrl(Config.getLocalConfig().trainingUrl);
        }
    }

    @Override
    public void whenDestroy() {
        webview.destroy();
    }
}
