/*
 * Hosts a web page inside a fragment and connects it to native UI: a toolbar, a pull-to-refresh
 * layout, a progress bar and a loading dialog. Launch arguments are read in onAttach, and the web
 * view is built and loaded in onCreateView. Page JavaScript talks to native code through two
 * interfaces. One is the "dwdJsBridge" bridge, whose messages arrive in handle(). The other is
 * InjectCore, which reports the scroll offset of the page's container into scrollY; that value
 * decides whether pull-to-refresh may start. Results flow back to the page through sendEvent, from
 * the view model's live data and from toolbar menu clicks.
 */
package com.welnelin.android.browser.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.R;
import com.welnelin.android.browser.WebBrowser;
import com.welnelin.android.browser.WebMonitor;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.browser.helper.MessageHelper;
import com.welnelin.android.browser.model.MessageResult;
import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.browser.viewmodel.BrowserViewModel;
import com.welnelin.android.browser.widget.BeeWebView;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.browser.widget.LoadingDialog;
import com.welnelin.android.browser.widget.TextDrawable;
import com.welnelin.android.browser.widget.WebBrowserWrapper;
import com.welnelin.android.webview.HybridWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * WebBrowserFragment
 * 浏览器fragment
 *
 */
public class WebBrowserFragment extends Fragment implements Toolbar.OnMenuItemClickListener,
    SwipeRefreshLayout.OnRefreshListener, WebBrowser, BridgeHandler, HybridWebView.OnScrollListener {
    private static final String TAG = WebBrowserFragment.class.getSimpleName();
    protected BeeWebView webView;
    protected ContentLoadingProgressBar progressBar;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingDialog loadingDialog;
    protected BrowserToolbar toolbar;
    protected String title;
    protected String url = "";
    protected boolean autoTitle = true;
    protected boolean showToolbar = true;
    protected BrowserViewModel viewModel;
    private boolean showBack = true;
    private boolean refreshEnabled = false;
    /**
     * Rendering type passed to BeeWebView; onAttach replaces this default from the arguments or
     * Browser.getType(), and turns 2 or 4 into 0.
     */
    private int mode = 3;
    private WebBrowserWrapper webWrapper;
    // only for on scroll changed callback
    int scrollY = 0;

    /**
     * 初始化数据
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        // The "browser_prepare" timer started here is closed by the first onPageStarted.
        super.onAttach(context);
        // 记录浏览器开始加载时间
        WebMonitor.markStart("browser_prepare");
        // 获取数据
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: empty url, toolbar and back button
        // shown, refresh disabled.
        if (arguments != null) {
            url = arguments.getString("url", "");
            title = arguments.getString("title", "");
            showToolbar = arguments.getBoolean("showToolbar", true);
            showBack = arguments.getBoolean("showBack", true);
            refreshEnabled = arguments.getBoolean("enableRefresh", false);
            // The 0 default here never survives, because a missing "currentMode" key is replaced
            // by Browser.getType() just below.
            mode = arguments.getInt("currentMode", 0);
            // 转译url
            url = Browser.translate(url);
            Timber.tag(TAG).d("base title: " + title + ", url: " + url);
        }
        // 获取默认的浏览器内核
        if (arguments == null || !arguments.containsKey("currentMode")) {
            mode = Browser.getType();
        }
        // Runs after either source of mode, so a value of 2 or 4 from the arguments or from
        // Browser.getType() becomes 0.
        if (mode == 2 || mode == 4) {
            mode = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every MessageResult the view model publishes is forwarded to the page through sendEvent;
        // a null result is dropped.
        viewModel = ViewModelProviders.of(this).get(BrowserViewModel.class);
        viewModel.getResultLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((MessageResult) o);
            }

            public void handleResult(MessageResult result) {
                if (result == null) {
                    return;
                }
                sendEvent(result.getCallbackId(), result.getName(), result.getData());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_fragment_web, container, false);
        // initView needs the arguments already read in onAttach, because it builds and loads the
        // web view with url, mode and refreshEnabled.
        initView(view);
        // register eventbus
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewCreated();
    }

    protected void initView(View view) {
        loadingDialog = LoadingDialog.createDialog(getContext());
        // initialize browser refresh layout
        refreshLayout = view.findViewById(R.id.browser_refresh_layout);
        // The layout stays disabled unless the launch arguments or a later "enableRefresh" message
        // turn it on.
        refreshLayout.setOnRefreshListener(this);
        if (!refreshEnabled) {
            // 禁用下拉刷新
            refreshLayout.setEnabled(false);
        }
        // scrollY is the container offset reported by InjectCore. Any nonzero value counts as
        // "child can scroll up", so a pull starts a refresh only when the page's container is at
        // the top.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // call by swipe refresh layout
                return scrollY != 0;
            }
        });
        long start = System.currentTimeMillis();
        // initialize web view
        initWebView(view, url);
        // initWebView only builds and wires the view, so the first load must be started here after
        // the clients and bridges are in place.
        webView.loadUrl(url);
        long end = System.currentTimeMillis();
        Timber.tag(TAG).d("init web view used " + (end - start) + "ms.");
        // initialize toolbar
        initToolbar(view);
    }

    protected void initToolbar(View view) {
        // The background goes on the fragment's root view, not the toolbar, so the area shows the
        // toolbar color even when the toolbar is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(new ColorDrawable(getResources().getColor(R.color.browser_toolbar_color)));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.browser_toolbar_color));
        }
        // initialize browser toolbar
        toolbar = view.findViewById(R.id.browser_toolbar);
        if (!showToolbar) {
            // hide toolbar
            toolbar.setVisibility(View.GONE);
            // Returning early also skips the menu click listener, so a hidden toolbar never
            // delivers menu callbacks.
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            // A title passed in the arguments pins the toolbar text, and onReceivedTitle stops
            // replacing it with the page's document title.
            autoTitle = false;
        }
        if (!autoTitle
            && !TextUtils.isEmpty(title)) {
            toolbar.setInnerText(title);
        }
        if (showBack) {
            int navBackResId = Browser.getIconResId("back");
            // Zero means no custom back icon is configured, so the bundled drawable is used.
            if (navBackResId == 0) {
                navBackResId = R.drawable.ic_browser_btn_back;
            }
            toolbar.setNavigationIcon(getResources().getDrawable(navBackResId));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the back action when the fragment is detached or the activity is
                    // already closing.
                    if (getActivity() == null
                        || getActivity().isFinishing()) {
                        return;
                    }
                    getActivity().onBackPressed();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
        // set menu item click listener
        toolbar.setOnMenuItemClickListener(this);
    }

    private void injectScrollScript() {
        if (webView == null) {
            return;
        }
        // The script attaches a scroll listener to the page element with id "rootContainer" and
        // forwards its scrollTop to InjectCore.onScrollChanged. Both steps sit in try/catch and
        // log to the console, so a page without that element simply sends no scroll updates.
        final String jsCode = String.format("try{document.getElementById('%s').addEventListener('scroll',function(event){try{DWDInjectCore.onScrollChanged(event.target.scrollTop);}catch(e){console.log(e);}});}catch(e){console.log(e);}", "rootContainer");
        try {
            // evaluateJavascript needs API 19; older devices, and any failure of that call, fall
            // back to running the code as a "javascript:" URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(jsCode, null);
            } else {
                webView.loadUrl("javascript:" + jsCode);
            }
        } catch (Throwable e) {
            webView.loadUrl("javascript:" + jsCode);
        }
    }

    protected void initWebView(View view, String url) {
        // The field url is used, not the parameter; the only caller passes the field, so both are
        // the same value.
        webView = new BeeWebView(getActivity(), mode, this.url);
        // register bridges
        webView.addJavascriptInterface(new NativeBridge(getActivity(), webView, this), "dwdJsBridge");
        webView.addJavascriptInterface(new InjectCore(), "DWDInjectCore");
        webWrapper = view.findViewById(R.id.browser_web_wrapper);
        {
            // 释放旧的wrapper
            webWrapper.removeAllViews();
            webWrapper.addView(this.webView);
        }
        progressBar = view.findViewById(R.id.browser_progress_bar);
        // set webview chrome client
        this.webView.addWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progressBar != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(progress, true);
                    } else {
                        progressBar.setProgress(progress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!autoTitle) {
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (title.startsWith("https://")
                    || title.startsWith("http://")) {
                    return;
                }
                if (WebBrowserFragment.this.url.contains(title)) {
                    return;
                }
                // The field keeps the last accepted page title in step with the toolbar text.
                WebBrowserFragment.this.title = title;
                toolbar.setInnerText(title);
            }
        });
        // set webview client
        this.webView.addWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 记录周期结束
                WebMonitor.markEnd("browser_prepare");
                WebMonitor.markStart(url);
                if (progressBar != null) {
                    progressBar.show();
                }
                if (refreshLayout != null
                    && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // avoid image blocked
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
                // 记录周期结束
                WebMonitor.markEnd(url);
                if (progressBar != null) {
                    progressBar.hide();
                }
                // 注入js滚动监听脚本
                injectScrollScript();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Older WebView callback, invoked for main-frame load failures.
                WebMonitor.markError(failingUrl, errorCode, description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The default implementation passes main-frame errors on to the older overload
                // above, which records them. This branch records only subresource errors, so each
                // failure is marked once.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    WebMonitor.markError(request.getUrl().toString(), error.getErrorCode(),
                        String.valueOf(error.getDescription()));
                }
            }
        });
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads are not handled in the WebView; the URL goes to an external
                    // ACTION_VIEW intent, and failures such as no matching app are only logged.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    }
                } catch (Throwable e) {
                    Timber.tag(TAG).d(e, String.valueOf(e.getMessage()));
                }
            }
        });
        // 5.x及以上版本需要设置第三方cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks third-party cookies by default, so they must be
            // allowed explicitly for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // 设置初始化打开url
        Browser.open(getActivity(), url);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, along with the web view resume and the view model's
        // page-show notice; onPause reverses this order.
        Browser.open(getActivity(), url);
        if (this.webView != null) {
            this.webView.onResume();
        }
        viewModel.handlePageShow();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.handlePageHide();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no bus event can reach the fragment while the web view below
        // is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (this.webView != null) {
            // Loading is stopped and children are removed before destroy, and the field is nulled
            // so the null checks elsewhere skip the dead view.
            this.webView.stopLoading();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        if (webWrapper != null) {
            webWrapper.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isReady() {
        // Back handling: the view model may consume back first, then the web history is walked one
        // step. False means nothing consumed it and the host may close the screen.
        if (viewModel.handleBack()) {
            return true;
        }
        // return handled or not
        if (this.webView != null
            && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // The view model may take over the pull (for example for a page-level listener); otherwise
        // the page is reloaded. The spinner is stopped by the next onPageStarted or a
        // "stopRefresh" message.
        if (viewModel.handlePullRefresh()) {
            return;
        }
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    /**
     * scroll callback of the web view
     */
    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // 需要子类实现
    }

    @Override
    public MethodHandler.Result handle(Message message, Callback callback) {
        MethodHandler.Result result = new MethodHandler.Result();
        // Starts as handled; only unknown names and missing data in the menu and navigation-bar
        // cases reset it to false.
        result.handled = true;
        String handlerName = message.getHandlerName();
        // Names with the prefixes "on_", "off_" or "invoke_" are event subscriptions or
        // invocations and are handed whole to the view model.
        if (handlerName.startsWith("on_")
            || handlerName.startsWith("off_")
            || handlerName.startsWith("invoke_")) {
            // 转移事件处理
            viewModel.dispatchEvent(handlerName, message);
            return result;
        }
        switch (handlerName) {
            case "screenOrientation":
                // When the activity is gone or the data is null, nothing happens, yet the message
                // still counts as handled.
                if (getActivity() == null
                    || getActivity().isFinishing()) {
                    break;
                }
                JSONObject data = message.data;
                if (data != null) {
                    // A missing key and any unknown value both fall to portrait; only "auto" and
                    // "horizontal" change that.
                    String orientation = data.optString("orientation", "vertical");
                    switch (orientation) {
                        case "auto":
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            break;
                        case "horizontal":
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case "vertical":
                        default:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                    }
                }
                break;
            case "showLoading":
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                break;
            case "hideLoading":
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            case "enableRefresh":
                refreshEnabled = true;
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                // Injecting again makes sure scroll offsets reach InjectCore, since the swipe gate
                // in canChildScrollUp depends on them.
                injectScrollScript();
                break;
            case "disableRefresh":
                refreshEnabled = false;
                if (refreshLayout != null) {
                    // The running spinner is stopped before disabling, so it is not left on
                    // screen.
                    if (refreshLayout.isRefreshing()) {
                        // 停止刷新动画
                        refreshLayout.setRefreshing(false);
                    }
                    refreshLayout.setEnabled(false);
                }
                break;
            case "stopRefresh":
                // 停止刷新动画
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
                break;
            case "setNavigationBar":
                JSONObject setNavBarData = message.data;
                if (setNavBarData == null) {
                    // params error
                    result.handled = false;
                    break;
                }
                // 更新标题文字
                String title = setNavBarData.optString("title", "");
                // 更新标题颜色
                String fontColor = setNavBarData.optString("color", "");
                // 更新背景颜色
                String backgroundColor = setNavBarData.optString("backgroundColor", "");
                if (!TextUtils.isEmpty(title)) {
                    toolbar.setInnerText(title);
                }
                // Passing "" as the default means an unparsable color comes back empty and is
                // skipped, so Color.parseColor below only sees values that ColorUtils accepted.
                fontColor = ColorUtils.parseColorOrDefault(fontColor, "");
                if (!TextUtils.isEmpty(fontColor)) {
                    toolbar.setInnerTextColor(Color.parseColor(fontColor));
                }
                backgroundColor = ColorUtils.parseColorOrDefault(backgroundColor, "");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    toolbar.setBackgroundColor(Color.parseColor(backgroundColor));
                }
                // The page is answered with an empty success payload once the present fields are
                // applied; absent fields leave the toolbar as it was.
                callback.onSuccess("");
                break;
            case "addNavigationBarMenu":
                if (message.data == null) {
                    result.handled = false;
                    break;
                }
                // 设置导航栏左侧按钮
                ArrayList<BrowserToolbar.MenuEntity> leftMenuEntities = viewModel.buildMenuEntities(message,
                    "left", 1);
                // Only the first left entry is used, and it replaces the navigation icon. Its
                // resource id wins, then its drawable, then its text drawn as an icon; an entry
                // with none of these changes nothing.
                if (leftMenuEntities != null && !leftMenuEntities.isEmpty()) {
                    BrowserToolbar.MenuEntity leftMenuEntity = leftMenuEntities.get(0);
                    if (leftMenuEntity.iconResId != 0) {
                        toolbar.setNavigationIcon(leftMenuEntity.iconResId);
                    } else if (leftMenuEntity.icon != null) {
                        toolbar.setNavigationIcon(leftMenuEntity.icon);
                    } else if (!TextUtils.isEmpty(leftMenuEntity.text)) {
                        toolbar.setNavigationIcon(
                            new TextDrawable(getActivity(), leftMenuEntity.text));
                    }
                }
                // 设置导航栏右侧按钮
                ArrayList<BrowserToolbar.MenuEntity> rightMenuEntities = viewModel.buildMenuEntities(message,
                    "right", 2);
                // The right-side entries are passed as a whole to updateMenu; their extras are
                // what onMenuItemClick later reads to answer the page.
                toolbar.updateMenu(rightMenuEntities);

                callback.onSuccess("");
                break;
            case "removeNavigationBarMenu":
                JSONObject removeMenuData = message.data;
                if (removeMenuData == null) {
                    result.handled = false;
                    break;
                }
                JSONArray array = removeMenuData.optJSONArray("ids");
                if (array != null) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Entries that are not integers default to -1, and any id of zero or
                            // less is skipped. With ids [3, "x", 0] only item 3 is removed.
                            int id = array.optInt(i, -1);
                            if (id > 0) {
                                toolbar.removeMenuItem(id);
                            }
                        }
                    }
                }
                callback.onSuccess("");
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }

    @Override
    public void sendEvent(String callbackId, String name, String data) {
        // Used both for view model results and for toolbar menu clicks; the helper delivers the
        // response to the current web view.
        MessageHelper.sendResponse(webView, callbackId, name, data);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // A click is answered only when the item has an entity whose extras include a callbackId.
        // Then "success" is sent with the stored data, or null if there is none, and the click
        // counts as consumed.
        BrowserToolbar.MenuEntity entity = toolbar.getMenuEntity(id);
        if (entity == null) {
            return false;
        }
        HashMap<String, Object> extraParams = entity.extras;
        if (extraParams == null
            || extraParams.isEmpty()) {
            return false;
        }
        // 处理回调给h5
        Object callbackId = extraParams.get("callbackId");
        if (callbackId == null) {
            return false;
        }
        Object data = extraParams.get("data");
        sendEvent(String.valueOf(callbackId), "success",
            data == null ? null : String.valueOf(data));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(BrowserNotifyEvent event) {
        int code = event.getCode();
        switch (code) {
            case -202:
            case -201:
                Browser.open(getActivity(), url);
                break;
        }
        viewModel.onNotifyEvent(event);
    }

    // 获取scrollview上下滚动偏移的计算结果
    class InjectCore {
        @JavascriptInterface
        public void onScrollChanged(final int offset) {
            // Throttles updates: a positive offset is dropped unless it is a multiple of 5, while
            // 0 always passes, so reaching the top is never lost. Offsets 7 and 12 are dropped; 10
            // and 0 pass.
            if (offset > 0 && offset % 5 != 0) {
                return;
            }
            // JavaScript interface methods run on a WebView background thread, so view changes are
            // posted to the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onScroll(0, offset, 0, scrollY);
                    scrollY = offset;
                    if (offset > 0) {
                        // While the container is scrolled down, the swipe layout is disabled so
                        // pulling scrolls the page instead.
                        refreshLayout.setEnabled(false);
                    } else {
                        if (refreshEnabled) {
                            // 恢复swipe refresh layout偏移
                            refreshLayout.setProgressViewOffset(true, -refreshLayout.getProgressCircleDiameter(), refreshLayout.getProgressViewEndOffset());
                            refreshLayout.setEnabled(true);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onTouchContainer(final int offset) {
            // Same UI update as onScrollChanged, but every offset is applied, with no
            // multiple-of-5 filter.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onScroll(0, offset, 0, scrollY);
                    scrollY = offset;
                    if (offset > 0) {
                        refreshLayout.setEnabled(false);
                    } else {
                        if (refreshEnabled) {
                            // 恢复swipe refresh layout偏移
                            refreshLayout.setProgressViewOffset(true, -refreshLayout.getProgressCircleDiameter(), refreshLayout.getProgressViewEndOffset());
                            refreshLayout.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Empty hook run from onViewCreated after the view is built; subclasses can override it.
     */
    private void afterViewCreated() {
    }

    @Override
    public void pickFile(Context context) {
        // do nothing
    }
}
