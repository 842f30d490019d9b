package com.telbero.android.merchantapp.common;

import android.text.TextUtils;

import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.android.arch.http.RetrofitService;
import com.welnelin.telbero.common.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Requests on paths under the host root that HttpUtils was set up with. The reply's "data" is
 * turned into clazz with Gson and handed over as result.result, on the main thread. listener and
 * clazz may be null.
 */
public class ApiManager {

    /**
     * GET with params in the query string.
     */
    public static <T> void get(String path, HashMap<String, String> params, HttpUtils.ApiResultListener<T> listener, Class<T> clazz) {
        HttpUrl.Builder url = HttpUrl.get(getRoot() + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        execute(new Request.Builder().url(url.build()).get().build(), listener, clazz);
    }

    /**
     * POST with params as a form body.
     */
    public static <T> void post(String path, HashMap<String, String> params, HttpUtils.ApiResultListener<T> listener, Class<T> clazz) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        execute(new Request.Builder().url(getRoot() + path).post(body.build()).build(), listener, clazz);
    }

    private static String getRoot() {
        String root = RetrofitService.getBaseUrl();
        return root != null ? root : ApiConfig.getHostRoot();
    }

    /**
     * HttpUtils keeps "data" as text in contentType and converts it only for String; other
     * classes are converted here. A null or missing "data" leaves result.result null.
     */
    private static <T> void execute(Request request, final HttpUtils.ApiResultListener<T> listener, final Class<T> clazz) {
        HttpUtils.execute(request, new HttpUtils.ApiResultListener<T>() {
            @Override
            public void onResult(BaseResult<T> result) {
                if (result.isSuccess() && result.result == null && clazz != null && !TextUtils.isEmpty(result.contentType)) {
                    try {
                        result.result = GsonClient.getGson().fromJson(result.contentType, clazz);
                    } catch (Throwable e) {
                        result.statusCode = -103;
                        result.message = "数据解析失败";
                        result.throwable = e;
                    }
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        }, clazz);
    }
}
