/*
 * Stores and reads string values for Flutter through the Settings key-value store and can clear
 * it; every value is stored and returned as text.
 */
package com.welnelin.flutter.handler;

import android.text.TextUtils;

import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.provider.Settings;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class FlutterStorageHandler implements FlutterMethodChannel.MethodCallHandler {

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);

        switch (call.method) {
            case FlutterBrowserPlugin.METHOD_GET_STORAGE:
                final String keyGet = call.argument("key");
                String cache = Settings.getString(keyGet);
                // String.valueOf turns a null from Settings into the text "null".
                result.success(String.valueOf(cache));
                break;
            case FlutterBrowserPlugin.METHOD_SET_STORAGE:
                final String keySet = call.argument("key");
                // A null or empty key stores nothing and replies an empty string.
                if (TextUtils.isEmpty(keySet)) {
                    result.success("");
                } else {
                    Object value = call.argument("value");
                    // The value is stored as its String.valueOf text, so 5 becomes "5" and null
                    // becomes "null"; the reply echoes that text.
                    Settings.putString(keySet, String.valueOf(value));
                    result.success(String.valueOf(value));
                }
                break;
            case FlutterBrowserPlugin.METHOD_CLEAR_STORAGE:
                Settings.clear();
                // Replies "success" once clear returns.
                result.success("success");
                break;
            default:
                res.handled = false;
                break;
        }

        return res;
    }

}
