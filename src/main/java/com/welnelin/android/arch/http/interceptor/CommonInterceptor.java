/*
 * Rewrites every outgoing request before it is sent. It copies the url's scheme, host, port, path
 * and query into a new builder and applies the HeaderProvider headers. It then merges the
 * HeaderProvider params: into a rebuilt form or multipart body for POST, and into the query string
 * for every other method. Finally it forces RetrofitService.scheme, restores default ports, logs
 * in debug mode and proceeds with the new request. Existing form fields and query names win over
 * provider params that have the same name.
 */
package com.welnelin.android.arch.http.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.welnelin.android.arch.http.HeaderProvider;
import com.welnelin.android.arch.http.RetrofitService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    private static final String TAG = CommonInterceptor.class.getSimpleName();

    /**
     * The provider is asked twice per request, once for headers and once for params, both times
     * with the original url string.
     */
    private final HeaderProvider headerProvider;

    public CommonInterceptor(HeaderProvider headProvider) {
        this.headerProvider = headProvider;
    }

    private String joinPathSegments(List<String> pathSegments) {
        // Rejoins the segments with '/', e.g. [v1, user] gives "v1/user"; a null or empty list
        // gives null.
        if (pathSegments == null || pathSegments.isEmpty()) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        int segSize = pathSegments.size();
        for (int i = 0; i < segSize; i++) {
            if (i > 0 && i <= segSize - 1) {
                path.append('/');
            }
            path.append(pathSegments.get(i));
        }
        return path.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        HttpUrl httpUrl = original.url();
        String targetUrl = original.url().toString();
        //原有的url信息
        HttpUrl.Builder newUrlBuilder = new HttpUrl.Builder()
                .scheme(httpUrl.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .addPathSegments(joinPathSegments(httpUrl.pathSegments()))
                .encodedQuery(httpUrl.encodedQuery());

        // Collects the provider params that survive filtering; both the form branch and the query
        // branch use it.
        HashMap<String, String> stringMap = new HashMap<>();
        //增加head
        HashMap<String, String> headers = headerProvider.getHeaders(targetUrl);
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                try {
                    // Null keys or values are skipped; addHeader appends, so a provider header
                    // whose name the request already has adds a second value instead of replacing
                    // the first.
                    if (entry.getKey()!=null && entry.getValue()!= null) {
                        // Only User-Agent is replaced, because otherwise the request would carry
                        // two User-Agent values.
                        if ("User-Agent".equals(entry.getKey())) {
                            builder.removeHeader("User-Agent").addHeader(
                                    "User-Agent",
                                    entry.getValue()
                            );
                        } else {
                            builder.addHeader(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "" + throwable.getMessage(), throwable);
                }
            }
            // The removal happens after the headers are applied, so it only changes the map the
            // provider returned; if the provider reuses that map, later calls see it without
            // User-Agent.
            headers.remove("User-Agent");
        }

        // Stays null except for form POSTs, where it gathers "name=value&" pairs for the debug
        // log.
        StringBuilder requestBodyBuffer = null;
        HashMap<String, String> params = headerProvider.getParams(targetUrl);
        String method = original.method();
        if ("POST".equals(method)) {
            //表单提交
            RequestBody originalBody = original.body();
            if (originalBody instanceof FormBody) {
                requestBodyBuffer = new StringBuilder();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        try {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Params with an empty key or value are dropped before merging.
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                stringMap.put(key, value);
                            }
                        } catch (Throwable throwable) {
                            Log.e(TAG, "" + throwable.getMessage(), throwable);
                        }
                    }
                }
                FormBody bodyParams = (FormBody) original.body();
                if (bodyParams != null && bodyParams.size() > 0) {
                    for (int i = 0; i < bodyParams.size(); i++) {
                        try {
                            String name = bodyParams.name(i);
                            String value = bodyParams.value(i);
                            // Provider params sharing a name with a form field are left out; the
                            // fields themselves are added below as sent.
                            stringMap.remove(name);
                        } catch (Throwable throwable) {
                            Log.e(TAG, "" + throwable.getMessage(), throwable);
                        }
                    }
                }
                //构造新的Body
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                // Provider params go first in the new body, in HashMap order, followed by every
                // original field; e.g. form a=1 with params {a=9, t=5} becomes t=5&a=1.
                if (!stringMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (RetrofitService.debug) {
                                requestBodyBuffer.append(entry.getKey()).append('=').append(value).append('&');
                            }
                            bodyBuilder.add(key, value);
                        }
                    }
                }
                if (bodyParams != null) {
                    for (int i = 0; i < bodyParams.size(); i++) {
                        if (RetrofitService.debug) {
                            requestBodyBuffer.append(bodyParams.name(i)).append('=').append(bodyParams.value(i)).append('&');
                        }
                        // Original fields are copied in their encoded form so they are not encoded
                        // a second time.
                        bodyBuilder.addEncoded(bodyParams.encodedName(i), bodyParams.encodedValue(i));
                    }
                }
                builder.post(bodyBuilder.build());
            } else if (original.body() instanceof MultipartBody) {
                //文件和表单参数
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Provider params become form-data parts ahead of the original parts, without the
                // empty-value or same-name filtering used for forms; the new body always has type
                // FORM and a fresh boundary.
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        try {
                            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                        } catch (Throwable throwable) {
                            Log.e(TAG, "" + throwable.getMessage(), throwable);
                        }
                    }
                }
                MultipartBody multipartBody = (MultipartBody) original.body();
                if (multipartBody != null && multipartBody.size() > 0) {
                    List<MultipartBody.Part> parts = multipartBody.parts();
                    if (parts != null && parts.size() > 0) {
                        for (MultipartBody.Part part : parts) {
                            multipartBuilder.addPart(part);
                        }
                    }
                }
                builder.post(multipartBuilder.build());
            } else {
                // Other POST bodies pass through unchanged; a null body is left as newBuilder
                // copied it.
                if (originalBody != null) {
                    builder.post(originalBody);
                }
            }
        } else {
            // Every method other than POST, including ones with bodies, gets the provider params
            // in the query string.
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                            stringMap.put(entry.getKey(), entry.getValue());
                        }
                    } catch (Throwable throwable) {
                        Log.e(TAG, "" + throwable.getMessage(), throwable);
                    }
                }
            }
            Set<String> originalQueryNames = httpUrl.queryParameterNames();
            if (originalQueryNames != null && !originalQueryNames.isEmpty()) {
                for (String queryName : originalQueryNames) {
                    // Provider params whose name already appears in the url are left out; the
                    // url's own query is kept as it was.
                    stringMap.remove(queryName);
                }
            }
            // Example: url "?page=2" with params {page=1, v=3} ends as "?page=2&v=3"; the original
            // query is copied verbatim and v is appended.
            if (!stringMap.isEmpty()) {
                for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        newUrlBuilder.addQueryParameter(key, value);
                    }
                }
            }
        }
        // The scheme is replaced by RetrofitService.scheme, while the copied port is kept.
        HttpUrl newUrl = newUrlBuilder.scheme(RetrofitService.scheme.toString()).build();
        if (httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme())) {
            newUrl = newUrl.newBuilder().port(HttpUrl.defaultPort(newUrl.scheme())).build();
        }
        builder.url(newUrl);

        Request request = builder.build();
        if (RetrofitService.debug) {
            Log.d(RetrofitService.TAG, "[" + request.method() + "] " + request.url());
            // A length above 1 means at least one pair was written; the last character is then the
            // trailing '&', which is trimmed before logging.
            if (requestBodyBuffer != null && requestBodyBuffer.length() > 1) {
                requestBodyBuffer.setLength(requestBodyBuffer.length() - 1);
                Log.d(RetrofitService.TAG,"[BODY] " + requestBodyBuffer.toString());
            }
        }
        return chain.proceed(request);
    }
}
