/*
 * Answers only scanQRCode, passing it to FlutterMethodChannel.answerAsWebBridge under the name
 * scanCode; every other method is returned unhandled.
 */
package com.welnelin.flutter.handler;

import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterHardwareHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            // Answered as the web page's bridge answers scanCode: the app's scanner hands no code
            // back.
            case FlutterBrowserPlugin.METHOD_SCAN_QR_CODE:
                FlutterMethodChannel.answerAsWebBridge("scanCode", result);
                break;
            default:
                // Handled is set false here, and no reply is sent on this path.
                res.handled = false;
                break;
        }
        return res;
    }

}
