/*
 * Static front to one ISettings provider installed through setProvider. Until a provider is set,
 * reads return null, writes and removes return false, and clear and removeByPrefix do nothing. The
 * typed getters parse the stored string and fall back to the caller's default.
 */
package com.welnelin.telbero.common.provider;

import android.text.TextUtils;

public final class Settings {
    private static ISettings provider;

    public static void setProvider(ISettings provider) {
        Settings.provider = provider;
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    /**
     * With no provider this returns null, not defaultValue.
     */
    public static String getString(String key, String defaultValue) {
        return provider == null ? null : provider.getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return provider != null && provider.putString(key, value);
    }

    /**
     * Empty or unparsable values return defaultValue; for example "12" gives 12, while "12a" gives
     * the default.
     */
    public static int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static long getLong(String key, long defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean does not throw, so any non-empty value other than a case-insensitive
     * "true", such as "yes", returns false rather than defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Throwable throwable) {
            return defaultValue;
        }
    }

    public static boolean remove(String key) {
        return provider != null && provider.remove(key);
    }

    public static void clear() {
        if (provider != null) {
            provider.clear();
        }
    }

    public static void removeByPrefix(String prefix) {
        if (provider != null) {
            provider.removeByPrefix(prefix);
        }
    }
}
