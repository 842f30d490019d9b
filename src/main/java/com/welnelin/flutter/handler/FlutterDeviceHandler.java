/*
 * Answers device and permission calls coming over the Flutter method channel: feature queries,
 * system info as JSON, error reports, and permission checks and requests. Each branch replies
 * through the MethodChannel.Result and returns a Result marked handled, while the default branch
 * marks it unhandled. Most replies are immediate; requestPermission replies later from a
 * permission listener or a dialog button, after handle has already returned.
 */
package com.welnelin.flutter.handler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.common.utils.AppUtil;
import com.welnelin.android.common.utils.DeviceUtil;
import com.welnelin.android.common.utils.NetUtil;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.flutter.plugin.FlutterMethodChannel;
import com.welnelin.telbero.common.AppConst;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FlutterDeviceHandler implements FlutterMethodChannel.MethodCallHandler {
    /**
     * Filled lazily on the first system-info call and kept for the process; a null or empty id is
     * fetched again on the next call.
     */
    private static String udid;
    /**
     * Names canIUse reports as usable; it is a fixed list, so a method answered by another handler
     * is reported only if it is added here.
     */
    private static ArrayList<String> supportedMethods = new ArrayList<>();

    static {
        supportedMethods.add(FlutterBrowserPlugin.METHOD_CAN_I_USE);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_GET_NATIVE_PATH);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_GET_SYSTEM_INFO);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_GET_APP_CONFIG);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_PERMISSION_CHECK);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_PERMISSION_REQUEST);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_GET_USER_INFO);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_SCAN_QR_CODE);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_HTTP_REQUEST);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_GET_STORAGE);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_SET_STORAGE);
        supportedMethods.add(FlutterBrowserPlugin.METHOD_CLEAR_STORAGE);
    }

    @Override
    public FlutterMethodChannel.Result handle(MethodCall call, MethodChannel.Result result) {
        FlutterMethodChannel.Result res = new FlutterMethodChannel.Result(true);
        switch (call.method) {
            case FlutterBrowserPlugin.METHOD_CAN_I_USE:
                // A missing argument matches nothing and replies "false"; for example "getStorage"
                // replies "true" and "pop" replies "false", both as strings, not booleans.
                String method = call.argument("method");
                for (String s : supportedMethods) {
                    if (s.equals(method)) {
                        result.success("true");
                        // Returning here skips the "false" reply below; res is still marked
                        // handled.
                        return res;
                    }
                }
                result.success("false");
                break;
            // The route list, as the web page's bridge answers it.
            case FlutterBrowserPlugin.METHOD_GET_NATIVE_PATH:
                FlutterMethodChannel.answerAsWebBridge(call.method, result);
                break;
            case FlutterBrowserPlugin.METHOD_GET_SYSTEM_INFO:
            case FlutterBrowserPlugin.METHOD_GET_SYSTEM_INFO_GET_ENV:
                if (TextUtils.isEmpty(udid)) {
                    udid = DeviceUtil.getUUID(BaseApplication.getInstance());
                }
                // JSON built by hand: width and height are bare numbers, all other values are
                // quoted strings, navBarH included. version combines name and flavor, so
                // versionName 1.2.0 and flavor prod give "v1.2.0(prod)"; env and developEnv both
                // carry the flavor.
                StringBuilder sb = new StringBuilder();
                sb.append("{")
                        .append("\"platform\":\"").append("android").append("\",")
                        .append("\"device\":\"").append(Build.MODEL).append("\",")
                        .append("\"width\":").append(Screen.getInstance().width).append(",")
                        .append("\"height\":").append(Screen.getInstance().height).append(",")
                        .append("\"net\":\"").append(NetUtil.getNetworkType(BaseApplication.getInstance())).append("\",")
                        .append("\"udid\":\"").append(udid).append("\",")
                        .append("\"osVersion\":\"").append(Build.VERSION.RELEASE).append("\",")
                        .append("\"navBarH\":\"").append(Screen.getInstance().navigationBarHeight).append("\",")
                        .append("\"versionName\":\"").append(AppUtil.getVersionName(BaseApplication.getInstance())).append("\",")
                        .append("\"version\":\"").append(String.format("v%s(%s)", AppConst.versionName, AppConst.flavor)).append("\",")
                        .append("\"versionCode\":\"").append(AppUtil.getVersionCode(BaseApplication.getInstance())).append("\",")
                        .append("\"env\":\"").append(AppConst.flavor).append("\",")
                        .append("\"compileMode\":\"").append(AppConst.isDebug ? "debug" : "release").append("\",")
                        .append("\"developEnv\":\"").append(AppConst.flavor).append("\"")
                        .append("}");

                // The reply is a JSON string, not a map, so the Dart side must decode it.
                result.success(sb.toString());
                break;
            case FlutterBrowserPlugin.METHOD_REPORT:
                // Reading the arguments throws ClassCastException when a value has another type;
                // it is caught, and the call still replies with an empty string.
                try {
                    String action = call.argument("action");
                    Object error = call.argument("error");
                    String stack = call.argument("stack");
                    Timber.d("===report:action %s", action);
                    // Error and stack are logged only for the action "error".
                    if ("error".equals(action)) {
                        Timber.d("===report:error %s", error);
                        Timber.d("===report:stack %s", stack);
                        if (AppConst.isDebug) {
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                result.success("");
                break;
            case FlutterBrowserPlugin.METHOD_PERMISSION_CHECK:
                // A null or empty list replies true; otherwise the first missing permission stops
                // the loop, so ["android.permission.CAMERA", "android.permission.RECORD_AUDIO"]
                // with only the camera granted replies false.
                List<String> permissions = call.argument("permissions");
                if (permissions == null) {
                    result.success(true);
                } else {
                    for (String permission : permissions) {
                        // Each permission is checked against the application context, not an
                        // Activity.
                        if (!AppUtil.hasPermission(BaseApplication.getInstance(), permission)) {
                            result.success(false);
                            return res;
                        }
                    }
                    result.success(true);
                }
                break;
            case FlutterBrowserPlugin.METHOD_PERMISSION_REQUEST:
                // With no list, replies true without prompting; otherwise the reply comes later
                // from the listener, after handle has returned.
                List<String> permissions1 = call.argument("permissions");
                if (permissions1 == null) {
                    result.success(true);
                } else {
                    final String message = call.argument("message");
                    // The top activity is used both to ask for the permissions and to host the
                    // denial dialog.
                    PermissionManager.with(BaseApplication.getInstance().getTopActivity())
                            .setListener(new PermissionManager.OnPermissionListener() {
                                @Override public void onPermissionResult(boolean granted, String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
                                    if (granted) {
                                        result.success(true);
                                    } else {
                                         // On denial, a non-empty message shows a dialog whose
                                         // every exit (settings, the other button, cancel) replies
                                         // false; without a message false is sent at once.
                                         if (!TextUtils.isEmpty(message)) {
                                             new androidx.appcompat.app.AlertDialog.Builder(BaseApplication.getInstance().getTopActivity())
                                                     .setTitle("权限申请")
                                                     .setMessage(message)
                                                     .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                         @Override public void onClick(DialogInterface dialog, int which) {
                                                             // False is sent before opening settings, so a grant
                                                             // made there is not reported to this call.
                                                             result.success(false);
                                                             Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                                     Uri.fromParts("package", BaseApplication.getInstance().getPackageName(), null));
                                                             // Needed because the settings screen is started from
                                                             // the application context, not from an Activity.
                                                             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                             BaseApplication.getInstance().startActivity(intent);
                                                         }
                                                     })
                                                     .setNegativeButton("", new DialogInterface.OnClickListener() {
                                                         @Override public void onClick(DialogInterface dialog, int which) {
                                                             result.success(false);
                                                         }
                                                     })
                                                     .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                         @Override public void onCancel(DialogInterface dialog) {
                                                             result.success(false);
                                                         }
                                                     })
                                                     .show();
                                         } else {
                                             result.success(false);
                                         }
                                    }
                                }
                            })
                            .setPermissions(permissions1.toArray(new String[0]))
                            .request();
                }
                break;
            default:
                // Other names get no reply here.
                res.handled = false;
                break;
        }

        return res;
    }

}
