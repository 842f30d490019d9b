package com.telbero.android.merchantapp.base.network;

public class ApiConfig {

    /**
     * Fixed base URL; requests are built from it.
     */
    public static String getBaseUrl() {
        return "https://m.api.merchant.example/api/";
    }
}
