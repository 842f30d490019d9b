/*
 * Event carrying an integer code and optional extras; getExtra gives the default while extras is
 * null or lacks the key, otherwise the value's toString, and toString prints the bare code.
 */
package com.welnelin.android.browser.helper;

import java.util.HashMap;

public class BrowserNotifyEvent {
    private int code;
    private HashMap<String, Object> extras;

    public BrowserNotifyEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getExtra(String key, String def) {
        if (extras == null) {
            return def;
        }
        Object value = extras.get(key);
        return value != null ? value.toString() : def;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
