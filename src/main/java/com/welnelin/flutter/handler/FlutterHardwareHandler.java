package com.welnelin.flutter.handler;

import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.util.ToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterHardwareHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            // Claimed as handled, but it only shows a toast and never replies to the Dart caller.
            case FlutterBrowserPlugin.METHOD_SCAN_QR_CODE:
                ToastUtils.show("unimplemented");
                break;
            default:
                res.handled = false;
                break;
        }
        return res;
    }

}
