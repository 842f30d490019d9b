package com.telbero.android.merchantapp.common;

import android.text.TextUtils;

import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.welnelin.android.arch.http.HeaderProvider;
import com.welnelin.telbero.common.AppConst;
import com.welnelin.telbero.common.util.HttpUtils;

import java.util.HashMap;

/**
 * Headers and common params that CommonInterceptor adds to every request: the app User-Agent, the
 * verification token as "Auth-Token", and the platform (2 = Android), device id and app version.
 */
public class ApiHeaderProvider implements HeaderProvider {

    private static final String TOKEN_TAG = "token";

    private static String udid;

    /**
     * The verification token saved by the login and verification screens; "" when there is none.
     */
    public static String getAuthToken() {
        return PreferenceUtils.getSetting(TOKEN_TAG, "");
    }

    /**
     * A new map each call: the interceptor removes "User-Agent" from the map it gets.
     */
    @Override
    public HashMap<String, String> getHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", ApiClient.getUserAgent());
        String token = getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Auth-Token", token);
        }
        return headers;
    }

    @Override
    public HashMap<String, String> getParams(String url) {
        if (udid == null) {
            udid = HttpUtils.getUdid();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "2");
        params.put("udid", udid);
        params.put("version", AppConst.versionName);
        return params;
    }
}
