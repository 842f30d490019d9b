package com.welnelin.flutter.handler;

import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.util.AccountUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers account methods. login and logout are claimed as handled but never reply, so a Dart
 * caller awaiting them gets no result.
 */
public class FlutterAccountHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            case FlutterBrowserPlugin.METHOD_LOGIN:
                break;
            case FlutterBrowserPlugin.METHOD_LOGOUT:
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
