/*
 * Serves network calls from Flutter: request builds an OkHttp GET or POST against
 * RetrofitService's base URL and replies once HttpUtils delivers the response, while
 * getRequestHeader and getAuthInfo read from the shared HeaderProvider. The request branch replies
 * asynchronously, after handle has returned handled; the other branches reply at once.
 * getAppConfig replies with a fixed text plus the OS release.
 */
package com.welnelin.flutter.handler;

import android.net.Uri;
import android.os.Build;

import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.android.arch.http.HeaderProvider;
import com.welnelin.android.arch.http.RetrofitService;
import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.util.HttpUtils;
import com.google.gson.Gson;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class FlutterNetworkHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            case FlutterBrowserPlugin.METHOD_HTTP_REQUEST:
                // Matched case-sensitively: "get", "PUT" or a missing method falls to the error
                // branch.
                final String method = call.argument("method");
                final String path = call.argument("path");
                final Map<String, Object> params = call.argument("params");
                Request request;
                if ("GET".equals(method)) {
                    // The path is joined to the base URL by plain concatenation, so a base ending
                    // in "/" with path "/user" gives a double slash.
                    Uri.Builder uriBuilder = Uri.parse(RetrofitService.getBaseUrl() + path).buildUpon();
                    if (params != null && !params.isEmpty()) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            final Object name = entry.getKey();
                            // Entries with a null or empty key are skipped and null values are
                            // sent as empty, so {"page": 2, "q": null} becomes ?page=2&q=.
                            if (name == null || String.valueOf(name).length() <= 0) continue;
                            final String value = (entry.getValue() != null) ? String.valueOf(entry.getValue()) : "";
                            // appendQueryParameter encodes the value.
                            uriBuilder.appendQueryParameter(String.valueOf(name), value);
                        }
                    }

                    request = new Request.Builder().url(uriBuilder.toString()).get().build();
                } else if ("POST".equals(method)) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(RetrofitService.getBaseUrl() + path);
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    if (params != null && !params.isEmpty()) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            final Object name = entry.getKey();
                            // Same key and value rules as the GET branch, applied to form fields.
                            if (name == null || String.valueOf(name).length() <= 0) continue;
                            final String value = (entry.getValue() != null) ? String.valueOf(entry.getValue()) : "";
                            // A field that fails to add is logged and dropped; the rest are still
                            // sent.
                            try {
                                // FormBody encodes its fields.
                                formBodyBuilder.add(String.valueOf(name), value);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A POST always carries a form body, empty when there are no params.
                    requestBuilder.post(formBodyBuilder.build());
                    request = requestBuilder.build();
                } else {
                    // No request is sent; the error code is "-1".
                    result.error("-1", "不支持的请求方式", null);
                    return res;
                }

                HttpUtils.execute(request, new HttpUtils.ApiResultListener<String>() {
                    @Override
                    public void onResult(BaseResult<String> response) {
                        // Only failures with a status below 600 become channel errors; a 404
                        // replies error("404", message), while a failed response with status 600
                        // or more, like any success, replies with rawResponse.
                        if (!response.isSuccess() && response.statusCode < 600) {
                            result.error(String.valueOf(response.statusCode), response.message, null);
                        } else {
                            result.success(response.rawResponse);
                        }
                    }
                }, String.class);
                break;
            case FlutterBrowserPlugin.METHOD_GET_REQUEST_HEADER:
                // Without a provider both maps stay empty, giving {"header":{},"params":{}}.
                HashMap<String, String> headers = new HashMap<String, String>();
                HashMap<String, String> params0 = new HashMap<>();
                HeaderProvider headerProvider = HttpUtils.getHeaderProvider();
                if (headerProvider != null) {
                    headers = headerProvider.getHeaders(null);
                    params0 = headerProvider.getParams(null);
                }
                HashMap resultMap = new HashMap();
                resultMap.put("header", headers);
                resultMap.put("params", params0);
                result.success(new Gson().toJson(resultMap));
                break;
            case FlutterBrowserPlugin.METHOD_GET_AUTH_INFO:
                HeaderProvider headerProvider1 = HttpUtils.getHeaderProvider();
                if (headerProvider1 != null) {
                    HashMap<String, String> headers1 = headerProvider1.getHeaders(null);
                    // Replies with the Auth-Token header, or null when the provider's headers lack
                    // it.
                    result.success(headers1.get("Auth-Token"));
                } else {
                    // No provider means an empty token string.
                    result.success("");
                }
                break;
            case FlutterBrowserPlugin.METHOD_GET_APP_CONFIG:
                // A plain string, for example "getAppConfig 13" on Android 13.
                result.success("getAppConfig " + Build.VERSION.RELEASE);
                break;
            default:
                res.handled = false;
                break;
        }

        return res;
    }

}
