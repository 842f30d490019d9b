package com.telbero.android.merchantapp.base.network;

import com.welnelin.android.arch.http.RetrofitService;

public class ApiConfig {

    /**
     * Root of the API host, with a trailing "/". The system property merchant.api.root (e.g.
     * "http://127.0.0.1:12345/") replaces it. The interceptor rebuilds every request on
     * RetrofitService.scheme, so the scheme is made to follow the root.
     */
    public static String getHostRoot() {
        String root = System.getProperty("merchant.api.root");
        if (root == null || root.isEmpty()) {
            root = "https://m.api.merchant.example/";
        } else if (!root.endsWith("/")) {
            root = root + "/";
        }
        RetrofitService.scheme = root.startsWith("http://") ? RetrofitService.Scheme.HTTP : RetrofitService.Scheme.HTTPS;
        return root;
    }

    /**
     * Requests are built from it.
     */
    public static String getBaseUrl() {
        return getHostRoot() + "api/";
    }
}
