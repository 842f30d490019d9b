/*
 * Answers the web page's requests for system info, location, the native route table, and app
 * config or storage. handle() switches on the handler name. System info and routes are answered
 * synchronously and location through a listener. The config and storage calls go to a fresh
 * PlatformPlugin whose result callbacks are mapped onto the bridge callback. The device id is
 * fetched once and kept in a static field for later calls.
 */
package com.telbero.android.merchantapp.browser.handler;

import android.os.Build;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.common.utils.DeviceUtil;
import com.welnelin.android.common.utils.NetUtil;
import com.welnelin.flutter.plugin.platform_plugin.PlatformPlugin;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.locate.LocationResult;
import com.google.gson.Gson;
import com.telbero.android.merchantapp.common.LocateUtils;
import com.telbero.android.merchantapp.model.City;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridge handler for device and app info and the page's storage. Unknown names are passed on by
 * clearing handled.
 */
public class DeviceHandler implements MethodHandler {
    /**
     * Device id shared by every instance; it is filled on the first getSystemInfo call and fetched
     * again only while it is null or empty.
     */
    private static String cachedUdid;

    @Override
    public Result handle(Message message, Callback callback) {
        Result result = new Result();
        result.handled = true;
        String name = message.getHandlerName();
        switch (name) {
            case "getSystemInfo":
                if (TextUtils.isEmpty(cachedUdid)) {
                    cachedUdid = DeviceUtil.getUUID(BaseApplication.getInstance());
                }
                // The JSON text is built by string concatenation; "version" comes out as
                // "v4.4.9(product)" from the format call on this line.
                String info = "{\"platform\":\"android\",\"device\":\"" + Build.MODEL + "\",\"net\":\"" + NetUtil.getNetworkType(BaseApplication.getInstance()) + "\",\"udid\":\"" + cachedUdid + "\",\"osVersion\":\"" + Build.VERSION.RELEASE + "\",\"versionName\":" + "\"" + "4.4.9" + "\",\"version\":\"" + String.format("v%s(%s)", "4.4.9", "product") + "\"}";
                callback.onSuccess(info);
                break;
            // One-shot location: the located city, or fail without permission or fix.
            case "getLocationInfo":
                LocateUtils.locateWithListener(0, new LocateUtils.OnLocateListener() {
                    @Override
                    public void onLocateStart() {
                    }

                    @Override
                    public void onLocateResult(int type, LocationResult locationResult, City city) {
                        if (city != null) {
                            // The city is serialized with Gson, so the page receives the City
                            // object's fields as JSON.
                            callback.onSuccess(new Gson().toJson(city));
                        } else {
                            callback.onFail();
                        }
                    }
                });
                break;
            case "getNativePath":
                callback.onSuccess(RouteMapped.getRouteConfigJson());
                break;
            // Answered by the Flutter page's handlers (FlutterNetworkHandler,
            // FlutterStorageHandler).
            case "getAppConfig":
            case "getStorage":
            case "setStorage":
                // The handler name becomes the method name and message.data the arguments, so the
                // plugin sees the same call the page made.
                new PlatformPlugin().onMethodCall(new MethodCall(name, message.data), new MethodChannel.Result() {
                    @Override
                    public void success(Object data) {
                        // String.valueOf turns a null result into the text "null" rather than
                        // failing.
                        callback.onSuccess(String.valueOf(data));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Both error and notImplemented reach the page as a plain fail, without
                        // the code or message.
                        callback.onFail();
                    }

                    @Override
                    public void notImplemented() {
                        callback.onFail();
                    }
                });
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }
}
