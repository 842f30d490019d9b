/*
 * Shows a web page whose URL comes from the launching intent's "url" extra. The page runs with
 * JavaScript and DOM storage enabled, a progress bar tracks loading, and the page title is shown
 * in the toolbar. The back key walks the WebView history first. Once there is no history left, the
 * activity closes, and if MainActivity is not running it first routes the user by login state.
 */
package com.telbero.android.merchantapp.getui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.SystemUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.view.InAppLinkWebViewClient;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.user.UserLogicUtils;

public class GeTuiPushActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private String url;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_ge_tui_push);
        // Binds the annotated views that onPostCreate then configures.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.drawable.dff);

        url = getIntent().getExtras().getString("url");
        WebSettings webSettings = webview.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        /**
         * 打开新的窗口
         */
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /**
         * 使用 HTML5 的 LocalStorage、SessionStorage
         */
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // WebChromeClient reports progress from 0 to 100. A value of 100 hides the bar, and any
        // lower value shows the bar at that value.
        progressbar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                if(progress == 100){
                    progressbar.setVisibility(View.INVISIBLE);
                }else{
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(progress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                // The toolbar title follows the loaded page's title.
                getSupportActionBar().setTitle(title);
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
        // When MainActivity is running, finishing alone is enough. Otherwise
        // UserLogicUtils.routeByLoginState runs before this activity finishes.
        if (SystemUtils.isActivityRunning(this, MainActivity.class)) {
            finish();
        } else {
            UserLogicUtils.routeByLoginState(this);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听物理键“返回键”
            // Before any page URL exists, the back key gets default handling. After that it is
            // handled here, either by history navigation or by onBackPressed, and false is
            // returned.
            if (webview.getUrl() != null) {
                if (webview.canGoBack()) {// 判断是否有上一个页面
                    webview.goBack();
                    return false;
                } else {
                    onBackPressed();
                    return false;
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
