/*
 * Turns URLs and route paths into screen navigation through ARouter. handleUrl sends Alipay links
 * straight to an ACTION_VIEW intent and opens http(s) links on non-internal hosts in the browser
 * route. For any other URL it copies the extras into a Bundle, maps the path through
 * RouteMapped.resolve, and picks a native route or the browser from the target_type parameter.
 * Every route ends in navigate, which swaps login-only paths for the login page when no user tag
 * is saved and then builds the ARouter postcard. The Flutter view route first waits for storage
 * permission.
 */
package com.welnelin.telbero.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.telbero.common.util.AccountUtils;
import com.welnelin.telbero.common.util.PluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cn.plugin.PluginException;

import timber.log.Timber;

public final class JumpService {
    private static final String TAG = JumpService.class.getSimpleName();

    /**
     * Compared by exact string equality in navigate, with the "/app/..." paths that RouteMapped
     * produces.
     */
    private static ArrayList<String> loginRequiredPaths = new ArrayList<>();
    static {
        loginRequiredPaths.add("/app/redeem-record");
        loginRequiredPaths.add("/app/message-list");
        loginRequiredPaths.add("/app/comment-list");
    }

    public static String pendingUrl = null;

    /**
     * 初始化
     */
    public static void init(Application application, boolean isDebug) {
        // Log and debug modes are switched on before ARouter.init so that they apply from
        // initialisation onward.
        if (isDebug) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(application);
    }

    /**
     * The flag value -1 means "no flags"; navigate only calls withFlags for other values.
     */
    public static void handleUrl(String url) {
        handleUrl(url, -1);
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE from the top activity, and listener.onGranted runs only when
     * every requested permission is granted. On denial, a dialog offers the app settings screen.
     * If onlyRequest is true and the hasCheckWritePermission preference is already set, the method
     * returns silently instead of showing the dialog.
     */
    public static void checkStoragePermission(Boolean onlyRequest, OnPermissionListener listener) {
        PermissionManager
                .with(BaseApplication.getInstance().getTopActivity())
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setListener(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isAllGrant, String[] permissions, int[] ints, boolean[] shouldShows) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance().getTopActivity().getApplicationContext());
                        if (isAllGrant) {
                            listener.onGranted();
                        } else {
                            boolean hasChecked = pref.getBoolean("hasCheckWritePermission", false);
                            if (onlyRequest && hasChecked) {
                                return;
                            }
                            new AlertDialog.Builder(BaseApplication.getInstance().getTopActivity())
                                    .setMessage("需要开启SD卡权限才能使用此功能")
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionManager.openAppSettings(BaseApplication.getInstance().getTopActivity());
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                        // Every result reaches this line except the early return, which happens
                        // only when the flag is already true, so the flag stays true after the
                        // first result.
                        pref.edit().putBoolean("hasCheckWritePermission", true).commit();
                    }
                })
                .request();
    }

    /**
     * Null or empty URLs are ignored. The flags are passed through to navigate, except that
     * /app/home always uses FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void handleUrl(String url, int flags) {
        if (ARouter.debuggable()) {
            Timber.tag(TAG).i("handle: %s", url);
        }
        if (TextUtils.isEmpty(url)) return;
        // Alipay app links skip routing entirely and go to whatever activity handles the URL, so
        // flags and login checks do not apply to them.
        if (url.startsWith("alipays://platformapi/startapp") ||
                url.startsWith("alipayqr://platformapi/startapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            Context context = BaseApplication.getInstance().getTopActivity();
            // When there is no top activity, the application context is used instead, and starting
            // an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (null == context) {
                context = BaseApplication.getInstance();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        Scheme scheme = Scheme.from(Uri.parse(url));
        // Only http(s) URLs on hosts that are not internal leave here, and they open in
        // /app/browser with the full URL. Internal web hosts and non-http URLs fall through to
        // route mapping.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (!isInternalHost(scheme.getHost())) {
                // 第三方链接
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                navigate(null, "/app/browser", bundle, flags);
                return;
            }
        }

        Bundle bundle = new Bundle();
        // Integer, Long and Boolean extras keep their type in the Bundle by round-tripping through
        // their string form; any other type is stored as its string.
        HashMap<String, Object> extras = scheme.getExtras();
        if (null != extras) {
            Set<Map.Entry<String, Object>> entries = extras.entrySet();
            for (Map.Entry<String, Object> entry: entries) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                } else if (value instanceof Integer) {
                    bundle.putInt(entry.getKey(), Integer.valueOf(String.valueOf(value)));
                } else if (value instanceof Long) {
                    bundle.putLong(entry.getKey(), Long.valueOf(String.valueOf(value)));
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(entry.getKey(), Boolean.parseBoolean(String.valueOf(value)));
                } else {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }

        String path = scheme.getPath();
        // Every slash is removed, not only the leading one, so "/home" becomes "home" and "/a/b"
        // becomes "ab" before the lookup.
        if ((null != path) && path.contains("/")) {
            path = path.replaceAll("/", "");
        }
        // The "service" path calls a plugin instead of navigating; a PluginException is only
        // printed.
        if ("service".equals(path)) {
            try {
                PluginUtils.invokePlugin("app", "service");
            } catch (PluginException e) {
                e.printStackTrace();
            }
            return;
        }

        // With a null default, an unknown key resolves to null, which the native branch below
        // treats as unsupported.
        path = RouteMapped.resolve(path, null);
        // The default is "native", and any value other than "h5" takes the native branch.
        String targetType = scheme.getString("target_type", "native");
        Timber.d("[%s] %s", targetType, path);

        switch (targetType) {
            // An h5 target discards the resolved path and opens the whole URL in the browser
            // route.
            case "h5":
                path = "/app/browser";
                bundle.putString("url", url);
                break;
            case "native":
            default:
                // An unresolved path from an http(s) URL falls back to the browser. For other
                // schemes the URL is dropped without navigating.
                if (TextUtils.isEmpty(path)) {
                    // 原生未支持，以h5方式打开
                    if ((scheme.getScheme() != null) && ("http".equals(scheme.getScheme().toLowerCase()) || "https".equals(scheme.getScheme().toLowerCase()))) {
                        path = "/app/browser";
                        bundle.putString("url", url);
                    } else {
                        return;
                    }
                }
                break;
        }

        // Navigation to the Flutter view happens only inside onGranted, so if storage permission
        // is denied nothing opens. The bundle and URL are captured and the URL is added under the
        // key "test".
        if ("/flutter/view".equals(path)) {
            String finalPath = path;
            checkStoragePermission(false, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    bundle.putString("test", url);
                    navigate(null, finalPath, bundle, flags);
                }
            });
        } else if ("/app/home".equals(path)){
            // Home always clears the activities above it, whatever flags the caller passed.
            navigate(null, path, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            navigate(null, path, bundle, flags);
        }
    }

    /**
     * Compares the host case-insensitively with the three fixed hosts first. It then compares the
     * host with RouteMapped.basePath, both as the whole string and as the host parsed from it. An
     * empty host returns false, and so does an empty basePath once the fixed list fails.
     */
    private static boolean isInternalHost(String host) {
        if (TextUtils.isEmpty(host)) return false;
        for (String internalHost : "m.dev.shop.example/m.beta.shop.example/m.shop.example".split("/")) {
            if (internalHost.equalsIgnoreCase(host)) return true;
        }
        String basePath = RouteMapped.basePath;
        if (!TextUtils.isEmpty(basePath)) {
            if (host.equalsIgnoreCase(basePath)) return true;
            String baseHost = Uri.parse(basePath).getHost();
            return host.equalsIgnoreCase(baseHost);
        }
        return false;
    }

    /**
     * Opens a route with no intent flags.
     */
    public static void openPage(String path, Bundle bundle) {
        navigate(null, path, bundle, -1);
    }

    /**
     * path must be non-null, because path.equals would throw. If path is in loginRequiredPaths and
     * AccountUtils.hasUserSavedTag() is false, the target becomes /app/login and the original
     * bundle travels with it.
     */
    public static void navigate(Context context, String path, Bundle bundle, int flags) {
        for (String _path : loginRequiredPaths) {
            if (path.equals(_path)) {
                if (!AccountUtils.hasUserSavedTag()) {
                    path = "/app/login";
                    break;
                }
            }
        }

        if (ARouter.debuggable()) {
            Timber.tag(TAG).i("jump to: %s", path);
        }
        // Every case falls through to the same postcard build, so the listed paths behave exactly
        // like any other path.
        switch (path) {
            case "/app/home":
            case "/app/item-list":
            case "/app/mini-qrcode":
            case "/app/redeem-record":
            case "/app/message-list":
            case "/app/comment-list":
            case "/app/browser":
            case "/flutter/view":
            default:
                Postcard card =  ARouter.getInstance()
                        .build(path);
                // A null bundle means no extras are attached; a flags value of -1 means no intent
                // flags are set.
                if (null != bundle) {
                    card.with(bundle);
                }
                if (flags != -1) {
                    card.withFlags(flags);
                }
                card.navigation(context);
        }
    }

    public static void openHome(String target) {
        Bundle bundle = new Bundle();
        try {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                Scheme scheme = Scheme.from(Uri.parse(target));
                target = scheme.getPath();
            }
            target = target.replace("/", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        bundle.putString("target", "home".equals(target) ? "index" : target);
        navigate(null, "/app/home", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Callback that checkStoragePermission invokes only when the permission is fully granted.
     */
    public interface OnPermissionListener {
        void onGranted();
    }
}
