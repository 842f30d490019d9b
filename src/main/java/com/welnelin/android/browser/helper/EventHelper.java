/*
 * Keeps one callback id per event name: an on_ event stores the message's callback id under the
 * name after the prefix and an off_ event removes it, e.g. on_share stores under share and
 * off_share clears it.
 */
package com.welnelin.android.browser.helper;

import com.welnelin.android.browser.bridge.Message;

import java.util.HashMap;

import timber.log.Timber;

public class EventHelper {
    private HashMap<String, String> listeners = new HashMap<>();

    public void handleEvent(String event, Message message) {
        Timber.d("handle event: %s", event);
        if (event.startsWith("on_")) {
            // A second on_ for the same name replaces the earlier id; events with neither prefix
            // are ignored.
            listeners.put(
                    event.substring(3, event.length()), message.callbackId);
        } else if (event.startsWith("off_")) {
            Timber.d(event.substring(4, event.length()), new Object[0]);
            listeners.remove(event.substring(4, event.length()));
        }
    }

    public String getListener(String key) {
        return listeners.get(key);
    }
}
