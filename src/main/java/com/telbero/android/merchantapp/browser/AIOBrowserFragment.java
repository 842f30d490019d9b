/*
 * Shows branch-flow web pages inside the shared browser fragment and adds native behaviour around
 * them. Link loading is filtered by scheme. Bridge messages that the base handler leaves unhandled
 * are served here: navigation, orientation, the weekly report and file sharing. File picking goes
 * through a custom chrome client, which also receives activity results forwarded from the host. A
 * sticky merchant-selection event reloads the weekly statistics page.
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
import com.welnelin.android.browser.widget.TextDrawable;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.util.ToastUtils;
import com.google.gson.Gson;
import com.telbero.android.merchantapp.common.weekly.ShareBean;
import com.telbero.android.merchantapp.common.weekly.WeeklyReportUtils;
import com.telbero.android.merchantapp.event.ChoseMerchantEventNew;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.utils.ShareRemoteFileHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class AIOBrowserFragment extends WebBrowserFragment {
    private static final String TAG = AIOBrowserFragment.class.getSimpleName();
    /**
     * These defaults carry no user id; onCreate appends the logged-in user's id, and the toolbar
     * check depends on that.
     */
    private String mainUrl = Config.getLocalConfig().getBranchApplyUrls().getBranchApplyMainUrl();
    private String processUrl = Config.getLocalConfig().getBranchApplyUrls().getBranchApplyProcessUrl();

    private FileWebChromeClient fileChromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.getLoginUser() != null) {
            // Example: with a main URL M and user id 7 this becomes M?userId=7, so initToolbar
            // treats a page as the main page only if its url contains that whole string.
            mainUrl = Config.getLocalConfig().getBranchApplyUrls().getBranchApplyMainUrl() + "?userId=" + User.getLoginUser().userId;
            processUrl = Config.getLocalConfig().getBranchApplyUrls().getBranchApplyProcessUrl() + "?userId=" + User.getLoginUser().userId;
        }
        // The client is created once per fragment and attached in initWebView, so the same
        // instance handles console output, file picking and the results forwarded through
        // onActivityResult.
        fileChromeClient = new FileWebChromeClient(this) {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Every branch returns true, so no message reaches the default WebView logging.
                // Errors are logged at info level even when the browser is disabled; other levels
                // are logged only when it is enabled.
                if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Timber.tag(TAG).i("[%s] message: %s, line: %s, sourceId: %s", message.messageLevel(), message.message(), message.lineNumber(), message.sourceId());
                    return true;
                }
                if (!Browser.isEnabled()) {
                    return true;
                }
                Timber.tag(TAG).d("[%s] message: %s, line: %s, sourceId: %s", message.messageLevel(), message.message(), message.lineNumber(), message.sourceId());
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
        // Only on the branch-apply pages does the navigation button become a text exit button,
        // which opens the login screen and closes this activity instead of going back.
        if (url.contains(mainUrl) || url.contains(processUrl)) {
            toolbar.setNavigationIcon(new TextDrawable(view.getContext(), "退出"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        getActivity().finish();
                    }
                }
            });
        }
    }

    @Override
    protected void initWebView(View view, String url) {
        super.initWebView(view, url);
        webView.setWebChromeClient(fileChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("====================%s", url);
                // Without a live activity, or with an empty url, nothing can be launched, so the
                // decision is left to the default client.
                if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Phone, mail, SMS and app-store links go to whichever app handles them; if
                // starting it throws, the default client decides instead.
                if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("smsto:") || url.startsWith("market:")) {
                    try {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return true;
                        }
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Throwable t) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // One fixed entry URL is never loaded here. It opens the link stored under the
                    // settings key through the app's own routing, or shows a toast when no link is
                    // stored.
                    if ("https://shop.example/smart-branch".equals(url)) {
                        String jumpURI = Settings.getString("mini-store-entry-link");
                        if (!TextUtils.isEmpty(jumpURI)) {
                            JumpService.handleUrl(jumpURI);
                        } else {
                            ToastUtils.show("暂无权限打开");
                        }
                        return true;
                    }
                    // A translation that is empty or unchanged means no rewrite applies, so the
                    // page loads normally; any other result is loaded in place of the original.
                    String translated = Browser.translate(url);
                    if (TextUtils.isEmpty(translated) || translated.equals(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    view.loadUrl(translated);
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    // This scheme opens only after the user confirms in a dialog; cancelling
                    // leaves the page as it was.
                    new AlertDialog.Builder(getActivity()).setMessage("是否打开支付宝?")
                            .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }).setNeutralButton("取消", null).show();
                    return true;
                }

                // other schemes are not loaded by the WebView
                return true;
            }
        });
    }

    @Override
    public void onScroll(int dx, int dy, int x, int y) {
        super.onScroll(dx, dy, x, y);
    }

    @Override
    public MethodHandler.Result handle(Message message, Callback callback) {
        // The base fragment gets the first chance at every bridge message, so this switch sees
        // only what it left unhandled; the default branch marks unknown names as unhandled again.
        MethodHandler.Result result = super.handle(message, callback);
        if (result.handled) {
            return result;
        }

        result.handled = true;
        switch (message.getHandlerName()) {
            case "navigateTo":
                String navUrl = message.optString("url", "");
                if (!TextUtils.isEmpty(navUrl) && getActivity() != null) {
                    JumpService.handleUrl(navUrl);
                }
                break;
            case "redirectTo":
                String redUrl = message.optString("url", "");
                if (!TextUtils.isEmpty(redUrl)) {
                    // The message is sent again under the navigateTo name through the callback,
                    // and the activity then finishes, so the new page is not stacked on top of
                    // this one.
                    message.setHandlerName("navigateTo");
                    callback.dispatch(message);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
                break;
            case "navigateBack":
                message.optInt("deep", 1);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case "switchTab":
                String tabUrl = message.optString("url", "");
                if (!TextUtils.isEmpty(tabUrl)) {
                    Uri uri = Uri.parse(tabUrl);
                    String tab = uri.getPath();
                    if (tab != null && tab.contains("/")) {
                        tab = tab.replaceAll("/", "");
                    }
                    JumpService.openHome(tab);
                }
                break;
            case "screenOrientation":

                if (getActivity() == null || getActivity().isFinishing()) {
                    break;
                }

                if (message.data == null) {
                    break;
                }

                // A missing orientation key means vertical; any value other than horizontal or
                // vertical, including auto, unlocks the orientation.
                String direct = message.data.optString("orientation", "vertical");
                switch (direct) {
                    case "horizontal":
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case "vertical":
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case "auto":
                    default:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                }
                break;
            case "showCustomView":
                if (message.data == null) {
                    break;
                }

                String viewId = message.data.optString("viewId", "");

                // Only the weekly view is supported; other ids and a missing data object count as
                // handled but do nothing.
                if (!"weekly".equals(viewId)) {
                    break;
                }

                JSONObject data = message.data.optJSONObject("data");

                if (data == null) {
                    break;
                }

                // Eight fields are copied as strings, each defaulting to empty when absent, so the
                // report always receives every key.
                HashMap<String, String> params = new HashMap<>();
                params.put("date", data.optString("date", ""));
                params.put("title", data.optString("title", ""));
                params.put("merchant_name", data.optString("merchant_name", ""));
                params.put("desc", data.optString("desc", ""));
                params.put("level", data.optString("level", ""));
                params.put("style", data.optString("style", ""));
                params.put("logo", data.optString("logo", ""));
                params.put("qrcode", data.optString("qrcode", ""));
                WeeklyReportUtils weeklyReportUtils = new WeeklyReportUtils();
                weeklyReportUtils.showReport(getActivity(), params);
                break;
            case "showShare":

                if (message.data == null) {
                    break;
                } else {
                    // Only a type-2 file share does anything: the file at link is downloaded and
                    // shared, with pdf assumed when fileType is empty. Any other share is accepted
                    // without action.
                    ShareBean shareBean = new Gson().fromJson(message.data.toString(), ShareBean.class);
                    if (shareBean.type == 2 && "file".equals(shareBean.shareType)) {
                        if (TextUtils.isEmpty(shareBean.fileType)) {
                            shareBean.fileType = "pdf";
                        }
                        new ShareRemoteFileHelper().downloadAndShare(shareBean.link, shareBean.fileType, shareBean.title);
                        break;
                    }
                }

                break;
            default:
                result.handled = false;
                break;
        }

        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ChoseMerchantEventNew cmen) {
        // Only the weekly statistics page reacts. It reloads with the chosen merchant's id, or
        // with an empty branchId when no merchant is chosen.
        if (url.contains("https://stats.shop.example/v2/weekly?branchId=")) {
            User user = User.getLoginUser();
            String reloadUrl = "https://stats.shop.example/v2/weekly?branchId=" + (user.choseMerchant != null ? user.choseMerchant.merchantId : "");
            webView.loadUrl(reloadUrl);
        }
        // Removing the sticky event stops it being delivered again to the next subscriber that
        // registers.
        EventBus.getDefault().removeStickyEvent(cmen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void pickFile(Context context) {
        super.pickFile(context);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without read access to external storage, permission is requested under code 2, and
            // the picker is not opened in this call.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        if (fileChromeClient != null) {
            fileChromeClient.openPick(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (fileChromeClient != null) {
            // File-chooser results reach the chrome client from here, including the RESULT_OK call
            // that the host activity makes after a permission result.
            fileChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
