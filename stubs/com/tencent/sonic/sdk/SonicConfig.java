// Stand-in for Tencent VasSonic's com.tencent.sonic.sdk.SonicConfig: the engine's settings (the stand-in has none).
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
