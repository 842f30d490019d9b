/*
 * Answer handle for one bridge message, pairing its callback id with the BridgeHandler that serves
 * it.
 */
package com.welnelin.android.browser.bridge;

import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;

public class Callback {
    protected final BridgeHandler handler;
    protected final String callbackId;

    protected Callback(BridgeHandler handler, String callbackId) {
        this.handler = handler;
        this.callbackId = callbackId;
    }

    public void onSuccess(String data) {
        respond("success", data);
    }

    /**
     * Does nothing here; onSuccess and onFail both route through it, so a subclass overriding it
     * receives every answer.
     */
    public void respond(String status, String data) {
    }

    public void onFail() {
        respond("fail", null);
    }

    public MethodHandler.Result dispatch(Message msg) {
        // Without a handler, returns a fresh Result whose handled is false.
        return handler != null ? handler.handle(msg, this) : new MethodHandler.Result();
    }
}
