/*
 * Holds the app-wide Retrofit setup in static fields. Builder collects the base url, client and
 * debug flag. apply passes the builder to init, which stores these values and builds Retrofit with
 * the converter and LiveData call adapter factories. CommonInterceptor reads scheme and debug on
 * every request.
 */
package com.welnelin.android.arch.http;

import com.welnelin.android.arch.http.adapter.LiveDataCallAdapterFactory;
import com.welnelin.android.arch.http.converter.ConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class RetrofitService {

    public static final String TAG = RetrofitService.class.getSimpleName();

    private static String baseUrl;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    /**
     * CommonInterceptor rewrites every request url to this scheme, whatever scheme the base url or
     * the call used.
     */
    public static Scheme scheme = Scheme.HTTPS;
    public static boolean debug = false;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Each call replaces all stored values; Retrofit rejects a null base url or client, so
     * setBaseUrl and setHttpClient must come before apply.
     */
    public static void init(Builder builder) {
        baseUrl = builder.baseUrl;
        httpClient = builder.httpClient;
        debug = builder.debug;
        // When the builder's converterFactory is null, ConverterFactory.create() is used instead.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(builder.converterFactory != null ? builder.converterFactory : ConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory.create());
        retrofit = retrofitBuilder.client(httpClient).build();
    }

    public static class Builder {
        String baseUrl;
        OkHttpClient httpClient;
        boolean debug = false;
        Converter.Factory converterFactory;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder enableDebug() {
            debug = true;
            return this;
        }

        public void apply() {
            RetrofitService.init(this);
        }
    }

    public enum Scheme {
        HTTP("http"),
        HTTPS("https");

        public String value;

        Scheme(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the lowercase scheme string that CommonInterceptor hands to
            // HttpUrl.Builder.scheme.
            return value;
        }
    }

}
