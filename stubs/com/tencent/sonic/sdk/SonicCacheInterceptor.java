// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicCacheInterceptor: supplies a session's cached page.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {
    private final SonicCacheInterceptor nextInterceptor;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        nextInterceptor = next;
    }

    public abstract String getCacheData(SonicSession session);
}
