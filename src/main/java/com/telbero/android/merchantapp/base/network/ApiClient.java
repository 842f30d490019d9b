/*
 * Sends the app's HTTP requests through HttpUtils and reports each result to a
 * DataCallback<String>, either as the raw response body or as an error code and message. request
 * checks the network, appends the params to the URL as a query, and for POST and PUT moves that
 * query into a form-encoded body. postMultipart sends a multipart POST. Both show a loading dialog
 * while the call runs. Statuses 401, 403 and 20002 are treated as a lost login: the user is logged
 * out, MainActivity is restarted, and the callback is not called. The class also supplies the user
 * agent string.
 */
package com.telbero.android.merchantapp.base.network;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.arch.cookie.OkCookieProvider;
import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.telbero.common.util.HttpUtils;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.httprequest.RequestParams;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.User;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * http请求的封装类
 */

@Deprecated
public class ApiClient {

    public enum Method {
        GET, POST, PUT, DELETE
    }

    private static ApiClient instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void reset() {
    }

    public void clearCookies() {
        // Clears the cookies held by OkCookieProvider's instance, so later requests go out without
        // the earlier session cookies.
        OkCookieProvider.getInstance().clear();
    }

    public void postMultipart(String url, final MultipartBody body, final LoadingDialogInterface loadingDialog, final DataCallback<String> callback) {
        // The dialog is cancelled in onResult, so each show is matched by one cancel when a result
        // arrives.
        if (loadingDialog != null) {
            loadingDialog.showLoadingDialog();
        }
        Request.Builder builder = new Request.Builder();
        builder.removeHeader("User-Agent").removeHeader("Accept");
        builder.url(url).post(body);
        HttpUtils.execute(builder.build(), new HttpUtils.ApiResultListener<String>() {
            @Override
            public void onResult(BaseResult<String> result) {
                if (loadingDialog != null) {
                    loadingDialog.cancelLoadingDialog();
                }
                // Codes of 600 and above are not HTTP statuses, so they fall through to onSuccess
                // with the raw body and the parser decides; the lost-login code 20002 is checked.
                if (!result.isSuccess() && (result.statusCode < 600 || result.statusCode == 20002)) {
                    // On a lost login, checkLoginStatus has already redirected to login, so the
                    // caller's callback gets neither error nor success.
                    if (!checkLoginStatus(result.statusCode)) {
                        return;
                    }
                    // Exceptions thrown by the callback are caught and printed here, so they do
                    // not propagate into HttpUtils.
                    try {
                        if (callback != null) {
                            callback.onError(result.statusCode, result.message);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (callback != null) {
                            callback.onSuccess(result.rawResponse);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }


    /**
     * 发送http请求
     *
     * @param method  请求方法
     * @param url     请求地址
     * @param params  请求参数
     * @param loadingDialog 加载中
     * @param callback      回调函数
     */
    public void request(final Method method, final String url, final RequestParams params, final LoadingDialogInterface loadingDialog, final DataCallback<String> callback) {
        // Without a network the call fails at once with code -1, before any dialog is shown.
        if (!PhoneUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError(ErrorCode.NO_NET_WORK.getCode(), ResourceUtils.getString(R.string.network_error));
            }
            return;
        }
        String finalUrl = buildUrl(url, params);
        Request.Builder builder = new Request.Builder();
        builder.removeHeader("User-Agent").removeHeader("Accept");

        switch (method) {
            case GET: {
                builder.get().url(finalUrl);
                break;
            }
            case POST: {
                String newUrl = finalUrl;
                String postData = "";
                if (finalUrl.contains("?")) {
                    String[] combine = finalUrl.split("\\?", 2);
                    if (combine.length > 1) {
                        newUrl = combine[0];
                        postData = combine[1];
                    }
                }
                RequestBody requestBody = FormBody.create(MediaType.get("application/x-www-form-urlencoded; charset=UTF-8"), postData);
                builder.url(newUrl).post(requestBody);
                break;
            }
            case PUT: {
                String newUrl = finalUrl;
                String postData = "";
                // Same split as for POST, sent with PUT.
                if (finalUrl.contains("?")) {
                    String[] combine = finalUrl.split("\\?", 2);
                    if (combine.length > 1) {
                        newUrl = combine[0];
                        postData = combine[1];
                    }
                }
                RequestBody requestBody = FormBody.create(MediaType.get("application/x-www-form-urlencoded; charset=UTF-8"), postData);
                builder.url(newUrl).put(requestBody);
                break;
            }
            case DELETE: {
                // DELETE, like GET, keeps the params in the URL.
                builder.url(finalUrl).delete();
                break;
            }
            default: {
                // Reached only by a Method constant that has no case above.
                if (callback != null) {
                    callback.onError(ErrorCode.NO_SUPPORT_METHOD.getCode(), ResourceUtils.getString(R.string.no_support_method));
                }
                break;
            }
        }

        // The dialog appears only after the network check has passed and the request has been
        // built.
        if (loadingDialog != null) {
            loadingDialog.showLoadingDialog();
        }
        HttpUtils.execute(builder.build(), new HttpUtils.ApiResultListener<String>() {
            @Override
            public void onResult(BaseResult<String> result) {
                if (loadingDialog != null) {
                    loadingDialog.cancelLoadingDialog();
                }
                // Same outcome rule as in postMultipart: HTTP-range failures and 20002 go to the
                // error path after the login check, and everything else goes to onSuccess with the
                // raw body.
                if (!result.isSuccess() && (result.statusCode < 600 || result.statusCode == 20002)) {
                    if (!checkLoginStatus(result.statusCode)) {
                        return;
                    }

                    try {
                        if (callback != null) {
                            callback.onError(result.statusCode, result.message);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (callback != null) {
                            callback.onSuccess(result.rawResponse);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    /**
     * Entries with an empty key or a null value are skipped, and values are sent through toString.
     * Any query already present in url is kept, and new parameters are appended after it.
     */
    private String buildUrl(final String url, final HashMap<String, Object> params) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (final Map.Entry<String, Object> entry : entries) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return uriBuilder.build().toString();
    }

    private static boolean checkLoginStatus(final int statusCode) {
        // 401, 403 and the server code 20002 all count as a lost login. The user is logged out
        // before MainActivity is started with "clearStackToLogin" set. FLAG_ACTIVITY_NEW_TASK is
        // required because the start comes from the application context rather than from an
        // activity. Returns false in this case and true otherwise.
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == 20002) {
            Intent intent = new Intent(MerchantApplication.getInstance(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("clearStackToLogin", true);
            User.logout();
            MerchantApplication.getInstance().startActivity(intent);
            return false;
        }
        return true;
    }

    public static String getUserAgent() {
        final BaseApplication app = MerchantApplication.getInstance();
        final String appVersion = PhoneUtils.getAppVersion(app);
        final String sysVersion = PhoneUtils.getSystemVersion(app);
        // Produces the form "iqgSH/<app version> (<device model>;Android <system
        // version>;Scale/<screen density>)".
        return "iqgSH" + "/" + appVersion + " (" + PhoneUtils.getDeviceModel() + ";Android " + sysVersion + ";Scale/" + PhoneUtils.getScreenDensity() + ")";
    }

    /**
     * The user agent with a leading space, to append to a WebView's own.
     */
    public static String getUserAgentSuffix() {
        return " " + getUserAgent();
    }

}
