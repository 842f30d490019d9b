/*
 * Event carrying an integer type and an optional map of extra values.
 */
package com.telbero.android.merchantapp.msg.event;

import java.util.HashMap;

public class NotifyEvent {

    private HashMap<String, Object> extras;

    public int type;

    public NotifyEvent(int type) {
        this.type = type;
    }

    public NotifyEvent(int type, HashMap<String, Object> extras) {
        this.type = type;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns defValue when there are no extras or the key is missing or mapped to null; otherwise
     * the value's toString(), so an Integer 5 comes back as "5".
     */
    public String getStringExtra(String key, String defValue) {
        Object value = extras != null ? extras.get(key) : null;
        return value != null ? value.toString() : defValue;
    }
}
