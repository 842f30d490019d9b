/*
 * Hosts an operations-data web page in a browser fragment and adds file picking, console logging,
 * URL routing and extra JavaScript bridge methods. onCreate builds a FileWebChromeClient bound to
 * this fragment, and initView installs it along with a WebViewClient that routes phone, mail, SMS,
 * market, translated http(s) and Alipay links. File picks flow from the chrome client into
 * pickFile, which may first request storage permission. onRequestPermissionsResult and
 * onActivityResult then hand control back to the same chrome client to finish or cancel the page's
 * callback. handle adds navigation, orientation and weekly-report methods, which run only after
 * the base class declines a message.
 */
package com.telbero.android.merchantapp.browser;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.view.WebBrowserFragment;
import com.welnelin.telbero.common.JumpService;
import com.telbero.android.merchantapp.common.weekly.WeeklyReportUtils;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 运营数据H5
 */
public class OperationDataWebView extends WebBrowserFragment {

    private static final String TAG = OperationDataWebView.class.getSimpleName();
    /**
     * Created in onCreate and installed in initView, so initView relies on onCreate having run
     * first. The permission and activity-result callbacks reuse the same instance, so the pending
     * page callback stays in one place.
     */
    private FileWebChromeClient fileChooserClient;

    public OperationDataWebView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous subclass keeps the file-chooser behaviour and only overrides console
        // logging.
        fileChooserClient = new FileWebChromeClient(this) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Error messages are always logged, at info level. Other levels are logged at
                // debug level, and only while Browser.isEnabled() is true. Returning true in every
                // branch marks the message as handled.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Timber.tag(TAG).i("[%s] message: %s, line: %s, sourceId: %s",
                            consoleMessage.messageLevel(), consoleMessage.message(),
                            consoleMessage.lineNumber(), consoleMessage.sourceId());
                } else {
                    if (!Browser.isEnabled()) {
                        return true;
                    }
                    Timber.tag(TAG).d("[%s] message: %s, line: %s, sourceId: %s",
                            consoleMessage.messageLevel(), consoleMessage.message(),
                            consoleMessage.lineNumber(), consoleMessage.sourceId());
                }
                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        webView.setWebChromeClient(fileChooserClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // With no live host activity, the URL is left to default handling.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                //如果跳转连接是以tel：拨打电话
                if (url.startsWith("tel:") ||
                        url.startsWith("mailto:") ||
                        url.startsWith("smsto:") ||
                        url.startsWith("market:")) {
                    //当不存在应用可以打开链接时，避免抛异常
                    try {
                        // The activity state is checked again right before launching. If the
                        // launch throws, loading falls back to the default handling.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    } catch (Throwable ignored) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Browser.translate may rewrite an http(s) URL. Only a different, non-empty
                    // result is loaded here instead; a result equal to the input leaves loading to
                    // the WebView.
                    String translated = Browser.translate(url);
                    if (TextUtils.isEmpty(translated) || translated.equals(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    view.loadUrl(translated);
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    // Alipay links ask for confirmation first and open the external app only on
                    // the positive button. The WebView itself does not navigate.
                    new AlertDialog.Builder(getActivity()).setMessage("是否打开支付宝?")
                            .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            })
                            .setNeutralButton("取消", null)
                            .show();
                }
                // Every scheme that reaches this point, including unrecognised ones, returns true,
                // so the WebView does not load the URL itself.
                return true;
            }
        });
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        super.onScroll(l, t, oldl, oldt);

    }

    /**
     * The base fragment gets the first chance. Only messages it leaves unhandled reach the cases
     * below, and the default case sets handled back to false.
     */
    @Override
    public MethodHandler.Result handle(Message message, Callback callback) {
        MethodHandler.Result result = super.handle(message, callback);
        if (result.handled) {
            return result;
        }
        result.handled = true;
        switch (message.getHandlerName()) {
            case "navigateTo":  // 跳转新的页面
                // An empty url, or a fragment with no activity, skips the jump; otherwise
                // JumpService.handleUrl performs the navigation.
                String url = message.optString("url", "");
                if (!TextUtils.isEmpty(url)) {
                    if (getActivity() != null) {
                        JumpService.handleUrl(url);
                    }
                }
                break;
            case "redirectTo":
                // 关闭当前页面，跳转新的页面
                if (!TextUtils.isEmpty(message.optString("url", ""))) {
                    // redirectTo is re-dispatched through the callback as a navigateTo message,
                    // and then the host activity is finished, so the new page takes the place of
                    // the current one.
                    message.setHandlerName("navigateTo");
                    callback.dispatch(message);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
                break;
            case "switchTab":
                String tabUrl = message.optString("url", "");
                if (!TextUtils.isEmpty(tabUrl)) {
                    Uri uri = Uri.parse(tabUrl);
                    // The tab name is the URL path with every slash removed; for example, the path
                    // /home/ opens tab home. A null path is passed on as is.
                    String path = uri.getPath();
                    if (path != null && path.contains("/")) {
                        path = path.replaceAll("/", "");
                    }
                    JumpService.openHome(path);
                }
                break;
            case "navigateBack"://返回上一个页面
                int deep = message.optInt("deep", 1);
                // Closes the hosting activity when it is still alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case "screenOrientation"://横竖屏设置
                if (getActivity() != null && !getActivity().isFinishing()) {
                    JSONObject data = message.data;
                    if (data != null) {
                        // A missing orientation means vertical. Any value other than horizontal or
                        // vertical, auto included, leaves the choice to the system.
                        String orientation = data.optString("orientation", "vertical");
                        switch (orientation) {
                            case "horizontal":// 横屏
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                break;
                            case "vertical":// 竖屏
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                break;
                            case "auto":// 自动
                            default:
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                break;
                        }
                    }
                }
                break;
            case "showCustomView"://周报
                JSONObject jsonObject = message.data;
                if (jsonObject != null) {
                    // Only the weekly view id is acted on. Its data object is copied key by key
                    // into a string map, with absent keys becoming empty strings, and
                    // WeeklyReportUtils then shows the report.
                    String viewId = jsonObject.optString("viewId", "");
                    if ("weekly".equals(viewId)) {
                        JSONObject jsonData = jsonObject.optJSONObject("data"); // 数据
                        if (jsonData != null) {
                            HashMap<String, String> weeklyDataMap = new HashMap<>();
                            weeklyDataMap.put("date", jsonData.optString("date", ""));
                            weeklyDataMap.put("title", jsonData.optString("title", ""));
                            weeklyDataMap.put("merchant_name", jsonData.optString("merchant_name", ""));
                            weeklyDataMap.put("desc", jsonData.optString("desc", ""));
                            weeklyDataMap.put("level", jsonData.optString("level", ""));
                            weeklyDataMap.put("style", jsonData.optString("style", ""));
                            weeklyDataMap.put("logo", jsonData.optString("logo", ""));
                            weeklyDataMap.put("qrcode", jsonData.optString("qrcode", ""));
                            WeeklyReportUtils weeklyReportUtils = new WeeklyReportUtils();
                            weeklyReportUtils.showReport(getActivity(), weeklyDataMap);
                        }
                    }
                }
                break;
            default:
                // Handler names not listed above are reported as unhandled.
                result.handled = false;
        }
        return result;
    }

    /**
     * Reached from FileWebChromeClient.chooseFile. On Lollipop and later, a missing read-storage
     * permission triggers a request with code 2 and returns; the flow resumes in
     * onRequestPermissionsResult. Otherwise the gallery opens straight away.
     */
    @Override
    public void pickFile(Context context) {
        super.pickFile(context);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(permissions, 2);
                return;
            }
        }
        if (fileChooserClient != null) {
            fileChooserClient.openPick(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pickFile 请求读取权限后在此继续：授予则打开相册，否则按取消回答页面
        if (requestCode == 2 && fileChooserClient != null) {
            // An empty result array counts as denied, so the page still gets a null answer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fileChooserClient.openPick(getActivity());
            } else {
                fileChooserClient.fallback();
            }
        }
    }

    /**
     * Every result is forwarded, and the chrome client decides which request codes to act on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooserClient != null) {
            fileChooserClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //对用户是否可见
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are only logged here.
        if (getUserVisibleHint()) {
            Timber.i("用户可见");
        } else {
            Timber.i("用户不可见");
        }

    }

    /***
     * 当fragment调用hidden方式时监听
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Timber.i("用户不可见hidden");
        } else {
            Timber.i("用户可见hidden");
        }
    }

}
