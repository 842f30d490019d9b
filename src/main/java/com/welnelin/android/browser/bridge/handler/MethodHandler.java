/*
 * Handler contract for bridge messages; callbacks is one static map shared by every implementer,
 * and Result.handled reports whether a message was claimed.
 */
package com.welnelin.android.browser.bridge.handler;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;

import java.util.HashMap;

public interface MethodHandler {
    HashMap<String, Callback> callbacks = new HashMap<>();

    Result handle(Message message, final Callback callback);

    class Result {
        public boolean handled;
    }
}
