/*
 * Runs once at process start and fills process-wide static state that later screens read: settings
 * provider, screen metrics, the debug flag and version name, the HTTP client, the web base path,
 * navigation icons, the router's route cache and the named plugins. Each step is a single call
 * with no return value checked, so a failing step shows up later in the code that relies on it
 * rather than here.
 */
package com.telbero.android.merchantapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.browser.BrowserPlugin;
import com.telbero.android.merchantapp.common.ApiHeaderProvider;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.AppUtil;
import com.welnelin.android.common.utils.Screen;
import com.welnelin.android.nav.NavigationManager;
import com.welnelin.flutter.FlutterBrowserPlugin;
import com.welnelin.telbero.common.AppConst;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.provider.SettingsImpl;
import com.welnelin.telbero.common.util.HttpUtils;
import com.welnelin.telbero.common.util.PluginUtils;

import java.util.Arrays;
import java.util.HashSet;

import timber.log.Timber;

/**
 * The app's Application: sets up settings, screen metrics, the HTTP client, routing and the browser bridge.
 */
public class MerchantApplication extends BaseApplication {

    /**
     * Route tables that the router build step would register; they are loaded by class name.
     */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$flutter",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$flutter"};

    /**
     * Casts the static instance inherited from BaseApplication, so it is only as good as that
     * field: it works while the field holds this application.
     */
    public static MerchantApplication getInstance() {
        return (MerchantApplication) instance;
    }

    @Override
    public void onCreate() {
        // The base class runs first, before any of the setup below.
        super.onCreate();
        Settings.setProvider(SettingsImpl.create(this));
        Screen.init(this);
        // A bit test on the manifest flags. For example, flags of FLAG_DEBUGGABLE | FLAG_HAS_CODE
        // leave a non-zero result, so isDebug is true; a release build without that bit gives 0
        // and false.
        AppConst.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppConst.versionName = AppUtil.getVersionName(this);
        if (AppConst.isDebug) {
            // Log output through Timber is planted only on debuggable builds; release builds plant
            // no tree.
            Timber.plant(new Timber.DebugTree());
        }
        HttpUtils.init(ApiConfig.getHostRoot(), new ApiHeaderProvider(), true);
        RouteMapped.basePath = "https://m.shop.example/";
        // The two arrays are index-aligned: home, notice, data, mine. The normal icon at index i
        // pairs with the selected icon at index i, so both arrays must keep the same length and
        // order.
        NavigationManager.initDefaultIcons(getCacheDir(),
                new int[]{R.drawable.ic_nav_home_normal, R.drawable.ic_nav_notice_normal, R.drawable.ic_nav_data_normal, R.drawable.ic_nav_mine_normal},
                new int[]{R.drawable.ic_nav_home_selected, R.drawable.ic_nav_notice_selected, R.drawable.ic_nav_data_selected, R.drawable.ic_nav_mine_selected});
        registerRoutes();
        JumpService.init(this, false);
        BrowserPlugin.init();
        // Plugins are registered under a name. AppPlugin's service() is reached through the name
        // "app".
        PluginUtils.registerPlugin("flutter", new FlutterBrowserPlugin());
        PluginUtils.registerPlugin("app", new AppPlugin());
    }

    private void registerRoutes() {
        // The file and key names are the ones the router library's loader uses for its cached
        // route list.
        SharedPreferences sp = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE);
        // Stores the route table class names with the current version name and code in one edit.
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so code in this process reads the new set right away.
        sp.edit().putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(ROUTE_TABLES)))
                .putString("LAST_VERSION_NAME", AppUtil.getVersionName(this))
                .putInt("LAST_VERSION_CODE", AppUtil.getVersionCode(this))
                .apply();
    }
}
