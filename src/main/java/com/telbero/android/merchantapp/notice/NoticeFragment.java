/*
 * Shows a notice web page in a WebView inside a dialog fragment, under a toolbar whose one menu
 * item opens the message list. initView builds the page URL from the local config, or a fixed
 * fallback, plus the stored zone id, and sets up the WebView before loading it. The two WebView
 * callbacks share state through pageTitle and loadFailed: a finished page is reported through
 * UmengUtils only if no error was received since that page started. Link clicks that leave the
 * notice's host or path open NoticeDescriptionActivity, and links with the same host and path load
 * in place. onDestroyView stops and destroys the WebView.
 */
package com.telbero.android.merchantapp.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.fragment.DialogFragment;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.msg.view.MessageListActivity;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

public class NoticeFragment extends DialogFragment {
    WebView webView;
    ProgressBar progressBar;
    private SimpleToolbar toolbar;
    private String url;
    private String pageTitle;
    /**
     * Cleared when each page starts and set by onReceivedError, so onPageFinished reports only
     * loads that had no error.
     */
    private boolean loadFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化
     */
    public void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progress);
        toolbar.setInnerTextColor(Color.WHITE);
        toolbar.setInnerText("公告");
        // Item id 1 is removed before it is added, and the click listener below matches that same
        // id.
        toolbar.removeMenu(1);
        toolbar.addMenuItem(1, "消息", 0);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == 1){
                    // 消息
                    startActivity(new Intent(getActivity(), MessageListActivity.class));
                }
                return false;
            }
        });
        // The city id (the signed-in user's zone, written as "zoneid" when the user is saved) is
        // appended as a query string, so the notice URL from the config must not already carry a
        // query.
        Config config = Config.getLocalConfig();
        if (config != null) {
            this.url = config.getNoticeUrl() + "?cityid=" + PreferenceUtils.getSetting("zoneid", null);
        } else {
            // With no local config, the fixed fallback is used; here the query follows the
            // "#poster" fragment.
            this.url = "https://stats-m.merchant.example/#poster?cityid=" + PreferenceUtils.getSetting("zoneid", null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Both settings calls exist only from these API levels, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        progressBar.setMax(100);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // At 100 the bar is made INVISIBLE rather than GONE, so it keeps its layout
                    // space. Any lower value shows the bar again and updates it.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Kept so onPageFinished can pass the most recently received title to the tracking
                // call.
                pageTitle = title;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the page had an error, the load is not reported.
                if (!loadFailed) {
                    UmengUtils.trackNoticeLoad(getActivity(), pageTitle);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no live activity, returning true cancels the navigation and starts nothing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return true;
                }
                try {
                    Uri uri = Uri.parse(NoticeFragment.this.url);
                    Uri targetUri = Uri.parse(url);
                    String pHost = uri.getHost();
                    String pPath = uri.getPath();
                    String tHost = targetUri.getHost();
                    String tPath = targetUri.getPath();
                    if (pHost != null && tHost != null && (!pHost.equals(tHost) || (pPath != null && !pPath.equals(tPath)))) {
                        view.stopLoading();
                        Intent intent = new Intent(getActivity(), NoticeDescriptionActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    view.stopLoading();
                    Intent intent = new Intent(getActivity(), NoticeDescriptionActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                // The load is started manually and true is returned, so same-page navigation stays
                // in this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Stops loading and clears the cache, including disk files, before destroy releases
            // the WebView.
            webView.stopLoading();
            webView.clearCache(true);
            webView.destroy();
        }
    }
}
