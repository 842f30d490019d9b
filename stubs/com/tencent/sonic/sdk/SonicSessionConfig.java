// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicSessionConfig: a session's cache and connection interceptors.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    /**
     * Never read by this stub's sessions; in VasSonic, sessions take their cache and connection
     * from these.
     */
    final SonicCacheInterceptor cacheInterceptor;
    final SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig(Builder builder) {
        cacheInterceptor = builder.cacheInterceptor;
        connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {
        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        public Builder setCacheInterceptor(SonicCacheInterceptor cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor connectionInterceptor) {
            this.connectionInterceptor = connectionInterceptor;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
