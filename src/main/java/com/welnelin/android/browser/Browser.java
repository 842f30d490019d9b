/*
 * Static front for one pluggable BrowserProvider: each call forwards to the provider installed by
 * setProvider, and until one is installed translate returns the URL unchanged, getType and
 * getIconResId return 0, isEnabled returns false and open does nothing.
 */
package com.welnelin.android.browser;

import android.content.Context;

public class Browser {
    /**
     * Shared by all callers; a later setProvider replaces the earlier provider.
     */
    private static BrowserProvider provider;

    public static void setProvider(BrowserProvider provider) {
        Browser.provider = provider;
    }

    public static String translate(String url) {
        if (provider != null) {
            return provider.translate(url);
        }
        return url;
    }

    public static int getType() {
        return provider != null ? provider.getType()
                : 0;
    }

    public static boolean isEnabled() {
        return provider != null && provider.isEnabled();
    }

    public static int getIconResId(String iconUrl) {
        if (provider != null) {
            return provider.getIconResId(iconUrl);
        }
        return 0;
    }

    public static void open(Context context, String url) {
        if (provider != null) {
            provider.open(context, url);
        }
    }
}
