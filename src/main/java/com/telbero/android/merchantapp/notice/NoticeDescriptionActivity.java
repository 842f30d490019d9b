/*
 * Shows a web page from the url intent extra in a WebView and lets the user share it. onCreate
 * sets the layout and binds the views, then onPostCreate configures the WebView and loads the url.
 * At each page start the WebViewClient clears the scraped image, the description and the error
 * flag. When the page finishes, two javascript: URLs pass the first image source and the
 * description meta tag back through the local_obj bridge. The share item appears only for pages
 * that finish without a reported error, and the channel picked in the share dialog comes back to
 * onListItemSelected, which shares the title, description and current URL. tel: links are
 * intercepted and dialed only after a confirm dialog.
 */
package com.telbero.android.merchantapp.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.MerchantApplication;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.view.SpreadDialogFragment;
import com.telbero.android.merchantapp.model.SpreadChannel;
import com.telbero.android.merchantapp.wxapi.WeChatUtils;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class NoticeDescriptionActivity extends BaseActivity implements IListDialogListener, ISimpleDialogListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Null until onCreateOptionsMenu runs; each WebView callback checks it before touching the
     * share item.
     */
    private Menu mMenu;
    /**
     * Set when a tel: link is intercepted and read by onPositiveButtonClicked to start the dial
     * intent.
     */
    private String telUrl;
    private SpreadChannel spreadChannel;
    private String description; // 该页面的描述信息
    private String imgUrl; // 该页面的图片
    private String urlTitle; //HTML 标题
    /**
     * Reset at each page start and set by onReceivedError; onPageFinished shows the share item
     * only while it is false.
     */
    private boolean bReceivedError = false;

    /**
     * Bridge registered as local_obj; the page's JavaScript calls these methods on a thread other
     * than the UI thread, and they only store strings for share to read.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String src) {
            imgUrl = src;

        }

        @JavascriptInterface
        public void showDescription(String description) {
            NoticeDescriptionActivity.this.description = description;
        }
    }

    /**
     * Appended after the API user agent, followed by the app version name.
     */
    private static final String VERSION_TAG = " DWD_IQG/";
    private String url;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.webview)
    WebView webview;

    /**
     * Has to run before onPostCreate, which uses the bound toolbar, progress bar and WebView.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.activity_notice_description);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_back);

        // The starting intent must carry extras with a url string, since getExtras() is used
        // without a check.
        url = getIntent().getExtras().getString("url");
        Timber.d("=========%s", url);

        WebSettings webSettings = webview.getSettings();
        // This value is read back further down and extended, so the final user agent is the API
        // user agent, then the tag, then the version name.
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // The name must match the window.local_obj calls built in onPageFinished.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        // WebView reports progress from 0 to 100, which matches this maximum.
        progressbar.setMax(100);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + VERSION_TAG + PhoneUtils.getVersionName(this));
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden but keeps its space, because INVISIBLE is used rather
                // than GONE.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.INVISIBLE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                    progressbar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Stored as the share title and as the page name passed to load tracking.
                urlTitle = title; // 获取页面标题

            }
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared so that a page without an image or a description meta tag does not reuse
                // the previous page's values.
                imgUrl = ""; //在开始加载网页时恢复默认值
                description = "";
                bReceivedError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the page has no img element, [0] is undefined and reading src throws in the
                // page, so showSource is not called and imgUrl stays empty; a missing description
                // meta tag leaves description empty the same way.
                view.loadUrl("javascript:window.local_obj.showSource(" +
                        "document.getElementsByTagName('img')[0].src);"); //获取图片
                view.loadUrl("javascript:window.local_obj.showDescription(" +
                        "document.getElementsByName('description')[0].getAttribute('content')" +
                        ");"); //获取页面描述信息

                //对于正常加载完成的页面才显示分享按钮
                if (mMenu != null && !bReceivedError) {
                    // Shown only once the menu exists and no error was reported for this load; the
                    // page title is tracked at the same moment.
                    mMenu.findItem(R.id.action_share).setVisible(true);
                    UmengUtils.trackNoticeLoad(NoticeDescriptionActivity.this, urlTitle);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //对于加载失败的网页隐藏分享按钮
                if (mMenu != null) {
                    // The flag is set only when the menu exists; onPageFinished reads it to keep
                    // the share item hidden after a failed load.
                    bReceivedError = true;
                    mMenu.findItem(R.id.action_share).setVisible(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link is not loaded; the text after the colon is shown in a confirm
                // dialog, e.g. tel:5551234 shows 5551234.
                if (url.startsWith("tel:")) {
                    view.stopLoading();
                    telUrl = url;
                    String phone = telUrl.split(":")[1];
                    SimpleDialogFragment.SimpleDialogBuilder builder = (SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(NoticeDescriptionActivity.this, getSupportFragmentManager())
                            .setTitle(R.string.title_call)
                            .setMessage("拨打电话：" + phone)
                            .setPositiveButtonText(R.string.title_call)
                            .setNegativeButtonText(R.string.prompt_cancel);
                    // The activity receives the dialog's buttons, and only the positive one acts.
                    builder.setListener((ISimpleDialogListener) NoticeDescriptionActivity.this);
                    builder.show();
                    return true;
                } else {
                    Timber.d("=========%s", url);
                    // Every other link loads in this same WebView, and returning true stops the
                    // default handling.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public void whenDestroy() {
        // Frees the WebView when the activity is torn down.
        webview.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_notice_desc, menu);
        // Hidden until onPageFinished reveals it for a load without errors.
        mMenu.findItem(R.id.action_share).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The channel the user picks in this dialog comes back through onListItemSelected.
                SpreadDialogFragment.createBuilder(this, this.getSupportFragmentManager())
                        .setTitle(R.string.donotice_detail_share)
                        .show();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has a URL, back steps through its history and leaves the activity only
        // from the first page; if getUrl is null, the key gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.getUrl() != null) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // telUrl still holds the full tel: link, which the view intent takes as is.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl)));
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onListItemSelected(String value, int number) {
        // number is an index into SpreadChannel.values(), so the dialog's list order has to match
        // the enum's declaration order; the thumbnail is always the launcher icon, not the scraped
        // page image.
        this.spreadChannel = SpreadChannel.values()[number];
        share(this.spreadChannel, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    }

    /**
     * 分享网页
     *
     * @param channel 要分享的渠道
     * @param thumb   网页缩略图
     */
    private void share(SpreadChannel channel, Bitmap thumb) {
        // Title and description come from the WebView callbacks and may be null or empty if the
        // page gave none; the URL is the one currently shown, which can differ from the starting
        // url after in-page navigation.
        Log.e("TAG", "title: " + urlTitle +
                "description: " + description +
                "url: " + webview.getUrl());
        switch (channel) {
            case WECHAT_FRIEND:
                WeChatUtils.getInstance(this)
                        .shareWebpage(thumb, urlTitle, description, webview.getUrl(), false);
                break;
            case WECHAT_TIMELINE:
                WeChatUtils.getInstance(this)
                        .shareWebpage(thumb, urlTitle, description, webview.getUrl(), true);
                break;
            // Puts the current page URL on the clipboard as plain text.
            case COPY:
                ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(webview.getUrl());
                break;
        }
    }

    private void sendUmengEvent(String title) {
        Map<String, String> attr = new HashMap<>();
        attr.put("title", title);
        UmengUtils.trackHelpClick(MerchantApplication.getInstance(), attr);
    }
}
