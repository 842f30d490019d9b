/*
 * Shows a web page in a WebView, in one of two modes picked by the TYPE extra. onCreate reads the
 * launch extras and makes sure the URL has a scheme. onPostCreate then configures and loads the
 * WebView. In plain mode it behaves as a simple in-app browser. In "menu" mode the page is exposed
 * to Java as "AndroidWebView": it can pull the caller's VALUE string through getMenuData, which
 * pushes it into the page's setMenuData(), and it can push a JSON list back through
 * sendMenuDataToAndroid, which returns it as the activity result. A toolbar item and a back-press
 * confirmation guard that mode.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.LogUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.model.SubMenu;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    /**
     * Callback for the confirmation dialog built in onBackPressed; confirming leaves the page and
     * discards its state.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // nothing
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }


    /**
     * Intent extra keys; VALUE and KEY double as the keys of the result intent built in
     * sendMenuDataToAndroid.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    /**
     * TYPE value that enables the JS bridge, the toolbar item and the back-press confirmation.
     */
    public static final String TYPE_MENU = "menu";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    private static final String TAG = "WebViewActivity";

    private WebView webView;

    private String mUrl;

    private String mWebViewType;

    /**
     * Raw string handed to the page on request, percent-encoded in getMenuData before injection.
     */
    private String mValue;

    /**
     * Echoed back unchanged in the result intent next to the page's JSON.
     */
    private String mKey;
    /**
     * Bound to the main looper because JS-interface methods are called off the UI thread, while
     * WebView calls must run on it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        setContentView(R.layout.webview_activity_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // With no extras all fields stay null, the URL is not rewritten and the title is left as
        // is.
        if (intent.getExtras() != null) {
            setTitle(intent.getExtras().getString(TITLE));
            mUrl = intent.getExtras().getString(URL);
            mKey = intent.getExtras().getString(KEY);
            mValue = intent.getExtras().getString(VALUE);
            mWebViewType = intent.getExtras().getString(TYPE);
        }
        if (mUrl != null && !mUrl.startsWith("http") && !mUrl.startsWith("https")) {
            mUrl = "http://" + mUrl;
        }

    }

    @Override
    public void onPostCreate() {
        webView = (WebView) findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The app's API suffix is appended to the stock user agent, so the server sees the same
        // identifier as other API calls.
        userAgent += ApiClient.getUserAgentSuffix();

        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView itself loads nothing for this request.
                if (url == null) return true;
                // These schemes are handed to whatever app handles ACTION_VIEW, such as the dialer
                // for "tel:".
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme is swallowed: neither loaded nor forwarded.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(mUrl);
        // The bridge is registered only in menu mode, so plain pages get no access to this
        // activity's methods.
        if (!TextUtils.isEmpty(mWebViewType)) {
            switch (mWebViewType) {
                case TYPE_MENU:
                    webView.addJavascriptInterface(this, "AndroidWebView");
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one handled in onOptionsItemSelected; other modes show no menu item.
        if (TYPE_MENU.equals(mWebViewType)) {
            menu.add(1, 1, 100, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (TYPE_MENU.equals(mWebViewType)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Asks the page to run its onAndroidMenuSubmit() function; loadUrl with a
                        // javascript: URL covers releases before KitKat.
                        webView.evaluateJavascript("javascript:onAndroidMenuSubmit();", null);
                    } else {
                        webView.loadUrl("javascript:onAndroidMenuSubmit();");
                    }
                }
                break;
            // The toolbar up arrow goes through onBackPressed, so it gets the same menu-mode
            // confirmation.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void whenDestroy() {
        // webView is only assigned in onPostCreate, hence the guard; clearCache(true) also drops
        // disk-cached files before the view is destroyed.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // In menu mode, backing out asks for confirmation and only the positive button
        // (onPositiveButtonClicked) finishes; other modes go back normally.
        if (TYPE_MENU.equals(mWebViewType)) {
            SimpleDialogFragment.SimpleDialogBuilder builder = (SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment
                    .createBuilder(this, getSupportFragmentManager()).setTitle("确定放弃当前编辑吗？").setPositiveButtonText("确定").setNegativeButtonText("取消").setListener(this);
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the activity with only a title and URL, so it always opens in plain mode; the
     * optional analytics event is tagged with the title.
     */
    public static void jumpToWebviewActivity(Context context, String title, String url, boolean isNeedStatistics) {
        if (isNeedStatistics) {
            sendUmengEvent(title);
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.TITLE, title);
        intent.putExtra(WebViewActivity.URL, url);
        context.startActivity(intent);
    }

    private static void sendUmengEvent(String title){
        Map<String,String> map=new HashMap<>();
        map.put("title",title);
        UmengUtils.trackHelpClick(MerchantApplication.getInstance(),map);
    }

    @JavascriptInterface
    public void sendMenuDataToAndroid(String jsonStr) {
        // TypeToken carries the generic list type so Gson can parse a JSON array into
        // ArrayList<SubMenu>.
        Type type = new TypeToken<ArrayList<SubMenu>>() {
        }.getType();
        ArrayList<SubMenu> menuList = GsonClient.getGson().fromJson(jsonStr, type);
        // Only a non-empty list completes the flow: the raw JSON string (not the parsed list) goes
        // back under VALUE with mKey under KEY, and the activity closes; an empty array leaves the
        // page open.
        if (menuList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(VALUE, jsonStr);
            intent.putExtra(KEY, mKey);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @JavascriptInterface
    public void getMenuData() {
        if (webView == null) {
            LogUtils.logErrorWithTag(TAG, "webView is null.");
            return;
        }
        // Posted to the main thread because WebView may only be driven from the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Percent-encoding keeps the value from breaking the JS call: for example "a b'c"
                // encodes to "a%20b'c", and the quote replacement below turns it into "a%20b%27c".
                String value = Uri.encode(mValue, "UTF-8");
                // a single quote would end the JS string literal built in invokeJS
                if (value != null) {
                    value = value.replace("'", "%27");
                }
                invokeJS(value);
            }
        });
    }

    private void invokeJS(final String value) {
        // Strictly above KitKat evaluateJavascript is tried first, and any failure falls back to a
        // javascript: URL; KitKat and older always use loadUrl.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript(String.format("setMenuData('%s');", value), null);
            } catch (Throwable throwable) {
                webView.loadUrl(String.format("javascript:setMenuData('%s');", value));
            }
        } else {
            webView.loadUrl(String.format("javascript:setMenuData('%s');", value));
        }
    }
}
