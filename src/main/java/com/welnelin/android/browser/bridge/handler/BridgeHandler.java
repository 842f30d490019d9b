/*
 * MethodHandler that also pushes status and data back for an id.
 */
package com.welnelin.android.browser.bridge.handler;

public interface BridgeHandler extends MethodHandler {
    void sendEvent(String event, String status, String data);
}
