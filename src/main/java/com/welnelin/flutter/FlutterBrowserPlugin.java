/*
 * Owns one shared Flutter engine for the plugin's lifecycle: onCreate registers the instance on
 * EventBus and starts the engine, and onDestroy undoes both in the same order. The engine runs its
 * default Dart entrypoint at route "/" and is put in FlutterEngineCache under COMMON_ENGINE_ID,
 * which is how other code reaches it. Loading the class registers five method handlers with
 * PlatformPlugin, and the string constants are the method names those handlers switch on.
 */
package com.welnelin.flutter;

import android.content.Context;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.flutter.handler.FlutterAccountHandler;
import com.welnelin.flutter.handler.FlutterDeviceHandler;
import com.welnelin.flutter.handler.FlutterHardwareHandler;
import com.welnelin.flutter.handler.FlutterNetworkHandler;
import com.welnelin.flutter.handler.FlutterStorageHandler;
import com.welnelin.flutter.plugin.platform_plugin.PlatformPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.cn.plugin.Plugin;
import org.cn.plugin.Profile;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterBrowserPlugin implements Plugin {

    /**
     * Cache key for the shared engine; a lookup with any other id finds nothing.
     */
    public static final String COMMON_ENGINE_ID = "common_engine_id";

    public static final String KEY_ROUTE = "url";
    /**
     * Method-name constants must equal the strings the Dart side sends, since handlers compare
     * them with call.method in switch cases.
     */
    public static final String METHOD_SET_STORAGE = "setStorage";
    public static final String METHOD_GET_STORAGE = "getStorage";
    public static final String METHOD_CLEAR_STORAGE = "clearStorage";

    public static final String METHOD_GET_NATIVE_PATH = "getNativePath";


    public static final String METHOD_GET_SYSTEM_INFO = "getSystemInfo";
    /**
     * getEnv shares the getSystemInfo branch in FlutterDeviceHandler and gets the same JSON.
     */
    public static final String METHOD_GET_SYSTEM_INFO_GET_ENV = "getEnv";
    public static final String METHOD_GET_APP_CONFIG = "getAppConfig";
    public static final String METHOD_PERMISSION_CHECK = "checkPermission";
    public static final String METHOD_PERMISSION_REQUEST = "requestPermission";
    public static final String METHOD_GET_USER_INFO = "getUserInfo";
    public static final String METHOD_SCAN_QR_CODE = "scanQRCode";
    public static final String METHOD_CAN_I_USE = "canIUse";
    public static final String METHOD_REPORT = "report";
    public static final String METHOD_HTTP_REQUEST = "request";
    public static final String METHOD_GET_REQUEST_HEADER = "getRequestHeader";
    public static final String METHOD_GET_AUTH_INFO = "getAuthInfo";
    public static final String METHOD_SWITCH_TAB = "switchTab";
    public static final String METHOD_REPLACE = "replace";
    public static final String METHOD_PUSH = "push";
    public static final String METHOD_CAN_POP = "canPop";
    public static final String METHOD_POP = "pop";
    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_LOGOUT = "logout";

    static {
        // Runs once per class load, before any instance is created, so the handlers are registered
        // even if onCreate never runs.
        PlatformPlugin.registerHandler(new FlutterAccountHandler());
        PlatformPlugin.registerHandler(new FlutterHardwareHandler());
        PlatformPlugin.registerHandler(new FlutterDeviceHandler());
        PlatformPlugin.registerHandler(new FlutterStorageHandler());
        PlatformPlugin.registerHandler(new FlutterNetworkHandler());
    }

    /**
     * Null before onCreate, after destroyEngine, and when engine construction throws.
     */
    private FlutterEngine engine;

    @Override
    public void onCreate() {
        // EventBus throws if one subscriber registers twice, so a repeated onCreate checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A failure while building the engine is only logged; the cache then holds no engine under
        // COMMON_ENGINE_ID.
        try {
            createEngine(BaseApplication.getInstance(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onProfile(Profile profile) {
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            destroyEngine();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The route is set before the Dart entrypoint runs, because it is read only at start-up. The
     * engine is built on the application context so it does not hold an Activity. Calling this
     * again destroys the previous engine before replacing the cached one.
     */
    public void createEngine(Context context, String[] args) {
        destroyEngine();
        engine = new FlutterEngine(context.getApplicationContext(), args);
        engine.getNavigationChannel().setInitialRoute("/");
        engine.getDartExecutor()
                .executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

        FlutterEngineCache.getInstance().put(COMMON_ENGINE_ID, engine);
    }

    /**
     * Removes the cache entry before destroying, so no lookup returns a destroyed engine; with no
     * engine it only clears the field.
     */
    private void destroyEngine() {
        if (engine != null) {
            FlutterEngineCache.getInstance().remove(COMMON_ENGINE_ID);
            engine.destroy();
        }
        // Clearing the field makes a second call do nothing instead of destroying twice.
        engine = null;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(FlutterNotifyEvent event) {
        if (!FlutterNotifyEvent.ACTION_PUSH_MESSAGE_TO_FLUTTER.equals(event.getAction())) {
        }
    }

}
