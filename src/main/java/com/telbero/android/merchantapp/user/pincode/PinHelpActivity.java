/*
 * Shows the PIN help page in a WebView with a loading bar. onPostCreate configures the WebView
 * with the ApiClient user agent, JavaScript and storage. It then loads pinGuideUrl from the local
 * Config when one exists and records a help-click tracking event titled with the help screen's
 * title string. whenDestroy destroys the WebView.
 */
package com.telbero.android.merchantapp.user.pincode;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Config;

import java.util.HashMap;
import java.util.Map;

public class PinHelpActivity extends BaseToolBarActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_help_center);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        WebSettings settings = webview.getSettings();
        // The page receives the user agent supplied by ApiClient rather than the WebView default.
        settings.setUserAgentString(ApiClient.getUserAgent());
        settings.setJavaScriptEnabled(true);
        // 设置JS通过JS方法打开一个新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // WebChromeClient reports progress from 0 to 100, so a max of 100 lets newProgress be used
        // directly.
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // INVISIBLE hides the bar but keeps its layout space, so the page does not
                    // shift when loading ends.
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }
        });
        // Without a local config, no URL is loaded and the WebView stays blank.
        if (Config.getLocalConfig() != null) {
            webview.loadUrl(Config.getLocalConfig().pinGuideUrl);
        }
        sendUmengEvent(getResources().getString(R.string.title_help_wap));
    }

    @Override
    public void whenDestroy() {
        webview.destroy();
    }

    /**
     * 发送umeng事件
     */
    private void sendUmengEvent(String title) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        // Passes the application instance, not this activity, to the tracking call.
        UmengUtils.trackHelpClick(MerchantApplication.getInstance(), map);
    }
}
