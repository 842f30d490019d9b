package com.telbero.android.merchantapp.browser.handler;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;

/**
 * Bridge handler for hardware calls. The app's only scanner redeems codes on the home tab and hands
 * no result back, so "scanCode" answers fail.
 */
public class HardwareHandler implements MethodHandler {
    @Override
    public Result handle(Message message, Callback callback) {
        Result result = new Result();
        result.handled = true;
        String name = message.getHandlerName();
        switch (name) {
            case "scanCode":
                callback.onFail();
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }
}
