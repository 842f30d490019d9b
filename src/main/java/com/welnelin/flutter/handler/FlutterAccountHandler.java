package com.welnelin.flutter.handler;

import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.util.AccountUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers account methods; login and logout as the web page's bridge answers them (login once the
 * page shows again after the sign-in screen).
 */
public class FlutterAccountHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            case FlutterBrowserPlugin.METHOD_LOGIN:
            case FlutterBrowserPlugin.METHOD_LOGOUT:
                FlutterMethodChannel.answerAsWebBridge(call.method, result);
                break;
            case FlutterBrowserPlugin.METHOD_GET_USER_INFO:
                result.success(AccountUtils.getUserSavedTag());
                break;
            default:
                // Marks the call unclaimed so the next registered handler can try it.
                res.handled = false;
        }
        return res;
    }

}
