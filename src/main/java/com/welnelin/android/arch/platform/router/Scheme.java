/*
 * Models a routing address as scheme, host, path and a map of extra values, built either directly
 * or by parsing a Uri whose query parameters become extras. Typed getters read extras by
 * converting the stored value's text and fall back to a default on failure, while the path helpers
 * pull the last segment or a number out of the path. The address can be turned back into a Uri
 * with the extras as query parameters, or the extras alone into a Bundle with each value stored
 * under its runtime type.
 */
package com.welnelin.android.arch.platform.router;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Scheme封装类<br/>
 * 用于做路由拦截和传递跳转数据的解析
 */
public class Scheme implements Serializable {

    private final String scheme;
    private final String host;
    private final String path;

    /**
     * May be null when built through the constructors; every accessor that touches it calls
     * unparcel first, and toExtraBundle checks for null itself.
     */
    private HashMap<String, Object> extras;

    public Scheme(String scheme, String host, String path) {
        this(scheme, host, path, null);
    }

    public Scheme(String scheme, String host, String path, HashMap<String, Object> extras) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.extras = extras;
    }

    public static Scheme from(Uri uri) {
        Scheme scheme = new Scheme(uri.getScheme(), uri.getHost(), uri.getPath());
        scheme.extras = new HashMap<>();
        // Each name maps to getQueryParameter's value, which is the first one when a key repeats,
        // so parsed extras hold String values.
        Set<String> queryParams = uri.getQueryParameterNames();
        if (!(queryParams == null || queryParams.isEmpty())) {
            String key;
            for (Object queryParam : queryParams) {
                key = String.valueOf(queryParam);
                scheme.extras.put(key, uri.getQueryParameter(key));
            }
        }
        return scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        unparcel();
        // Works with any stored type through its text: "12" or Integer 12 give 12, while "abc" or
        // a missing key give defaultValue.
        Object value = extras.get(key);
        if (value != null) {
            try {
                return Integer.parseInt(value.toString());
            } catch (Throwable t) {
                // Do nothing
            }
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        unparcel();
        Object value = extras.get(key);
        if (value != null) {
            try {
                return Long.parseLong(value.toString());
            } catch (Throwable t) {
                // Do nothing
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        unparcel();
        Object value = extras.get(key);
        if (value != null) {
            try {
                // parseBoolean is true only for "true" ignoring case; any other text gives false,
                // not defaultValue, which applies only when the key is missing.
                return Boolean.parseBoolean(value.toString());
            } catch (Throwable t) {
                // Do nothing
            }
        }
        return defaultValue;
    }

    public void putString(String key, String value) {
        unparcel();
        extras.put(key, value);
    }

    public String getString(String key) {
        unparcel();
        Object value = extras.get(key);
        // Unlike the numeric getters there is no conversion: a non-String value such as an Integer
        // gives null.
        try {
            return (String) value;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public String[] splitPath() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A leading slash yields an empty first element: "/a/b" gives ["", "a", "b"].
        return path.split("/");
    }

    /**
     * 获取访问路径中最后的字串
     *
     * @return 最后的字串，如果没有，则返回null
     */
    public String getLastPath() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (!path.contains("/")) {
                return path;
            }
            // split drops trailing empty strings, so "/user/" ends in "user", while "/" gives an
            // empty array whose index fails and lands in the catch, returning null.
            String[] pathArray = path.split("/");
            return pathArray[pathArray.length - 1];
        } catch (Throwable t) {
            return null;
        }
    }

    public int getLastPathInt() {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        try {
            if (!path.contains("/")) {
                return Integer.parseInt(path);
            }
            String[] pathArray = path.split("/");
            String sPathId = pathArray[pathArray.length - 1];
            if (TextUtils.isEmpty(sPathId)) {
                return -1;
            }
            // "/item/42" gives 42; a non-numeric last segment such as "/item/abc" is caught below
            // and gives -1.
            return Integer.parseInt(sPathId.trim());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same rules as getLastPathInt with a long range, so "/item/3000000000" parses here but would
     * give -1 there.
     */
    public long getLastPathLong() {
        if (TextUtils.isEmpty(path)) {
            return -1L;
        }
        try {
            if (!path.contains("/")) {
                return Long.parseLong(path.trim());
            }
            String[] pathArray = path.split("/");
            String sPathId = pathArray[pathArray.length - 1];
            if (TextUtils.isEmpty(sPathId)) {
                return -1L;
            }
            return Long.parseLong(sPathId.trim());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Lazily creates the extras map so getters and putString work on instances built with null
     * extras.
     */
    private void unparcel() {
        if (extras == null) {
            synchronized (this) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
            }
        }
    }

    /**
     * unparcel guarantees a non-null map for the loop; each extra becomes a query parameter
     * through its String.valueOf text.
     */
    public Uri toUri() {
        unparcel();
        // Joins with "/" only when the path does not already start with "/", as getPath from a Uri
        // usually does.
        Uri.Builder uriBuilder = Uri.parse(scheme + "://" + host
                + (path != null && path.startsWith("/") ? "" : "/") + path).buildUpon();
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            // appendQueryParameter encodes the value, so "a b" ends up as "a%20b".
            uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return uriBuilder.build();
    }

    public Bundle toExtraBundle() {
        Bundle extraBundle = new Bundle();
        // A null or empty map gives an empty Bundle rather than null.
        if (extras == null || extras.isEmpty()) {
            return extraBundle;
        }
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            // Order matters: String, Integer, Long and Boolean are also Serializable, so they are
            // matched first to get typed entries, and a value that is both Serializable and
            // Parcelable is stored as Serializable.
            if (value instanceof String) {
                extraBundle.putString(entry.getKey(), String.valueOf(value));
            } else if (value instanceof Integer) {
                extraBundle.putInt(entry.getKey(), Integer.valueOf(String.valueOf(value)));
            } else if (value instanceof Long) {
                extraBundle.putLong(entry.getKey(), Long.valueOf(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                extraBundle.putBoolean(entry.getKey(), Boolean.parseBoolean(String.valueOf(value)));
            } else if (value instanceof Serializable) {
                extraBundle.putSerializable(entry.getKey(), (Serializable) value);
            } else if (value instanceof Parcelable) {
                extraBundle.putParcelable(entry.getKey(), (Parcelable) value);
            } else {
                // 其它类型，转成String
                extraBundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return extraBundle;
    }

    @Override
    public String toString() {
        // Builds through toUri, so the text includes the extras as encoded query parameters.
        return toUri().toString();
    }

}
