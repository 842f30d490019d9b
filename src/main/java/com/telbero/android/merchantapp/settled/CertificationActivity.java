/*
 * Shows the merchant help page in a WebView with a load progress bar, and lets the user continue
 * to SelectCityActivity from a button. The page URL comes from the locally stored Config, or from
 * a fixed fallback when there is none. Links open inside the WebView, and the back key steps
 * through its history before leaving the screen. A RESULT_OK from the city screen closes this
 * activity as well.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Config;

public class CertificationActivity extends BaseToolBarActivity {
    /**
     * Request code for SelectCityActivity; onActivityResult finishes only on RESULT_OK with this
     * code.
     */
    public static final int ACTIVITY_CODE = 101;

    @BindView(R.id.btn_create)
    Button btnCreate;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_certification);
        // Binding must follow setContentView so that the three @BindView fields find their views;
        // onPostCreate relies on them being set.
        ButterKnife.bind(this);
    }


    @Override
    public void onPostCreate() {
        WebSettings webSettings = webview.getSettings();
        // The page receives ApiClient's user agent string, and JavaScript, DOM storage and
        // database storage are turned on for it.
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // A maximum of 100 matches the WebChromeClient progress range; at 100 the bar is hidden
        // with INVISIBLE, so it keeps its layout space.
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        Config config = Config.getLocalConfig();
        String url;
        // A stored config supplies the help URL as returned; without one the fixed fallback
        // address is loaded.
        if (config != null) {
            url = config.getMerchantHelpUrl();
        } else {
            url = "http://www.merchant-help.example/help/ex.html";
        }
        webview.loadUrl(url);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CertificationActivity.this, SelectCityActivity.class)
                        .putExtra("from", "from_create");
                startActivityForResult(intent, ACTIVITY_CODE);
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Releases the WebView in the whenDestroy hook; it must not be used after this.
        webview.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_CODE:
                    finish();
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and finishes the activity only when there is no
        // earlier page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
