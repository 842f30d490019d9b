package com.telbero.android.merchantapp.browser.handler;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;

/**
 * Bridge handler for hardware calls. "scanCode" is marked handled but never replies.
 */
public class HardwareHandler implements MethodHandler {
    @Override
    public Result handle(Message message, Callback callback) {
        Result result = new Result();
        result.handled = true;
        String name = message.getHandlerName();
        switch (name) {
            case "scanCode":
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }
}
