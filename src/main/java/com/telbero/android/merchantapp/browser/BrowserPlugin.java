/*
 * Configures the embedded browser once at startup. It sets WebView debugging and the user-agent
 * suffix, registers the native bridge handlers, and installs a provider. That provider syncs
 * cookies and answers pending logins whenever a browser opens, and it also supplies icons and
 * fixed settings.
 */
package com.telbero.android.merchantapp.browser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.BrowserProvider;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.webview.WebViewConst;
import com.welnelin.telbero.common.R;
import com.telbero.android.merchantapp.browser.handler.AccountHandler;
import com.telbero.android.merchantapp.browser.handler.DeviceHandler;
import com.telbero.android.merchantapp.browser.handler.FeedBackHandler;
import com.telbero.android.merchantapp.browser.handler.HardwareHandler;

public class BrowserPlugin {
    private static boolean initialized = true;

    /**
     * Only the first call does any work: the flag is cleared before setup, so every later call
     * returns at once.
     */
    public static void init() {
        if (!initialized) {
            return;
        }
        initialized = false;

        WebViewConst.webContentsDebugging = false;
        // Example: on a device with model M1 running release 12, the suffix is " DWD_IQGSH/4.4.9
        // (M1;Android 12;)".
        WebViewConst.userAgentSuffix = " " + "DWD_IQGSH/" + "4.4.9" + " (" + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";" + ")";

        NativeBridge.registerHandler(new AccountHandler());
        NativeBridge.registerHandler(new DeviceHandler());
        NativeBridge.registerHandler(new HardwareHandler());
        NativeBridge.registerHandler(new FeedBackHandler());

        Browser.setProvider(new BrowserProvider() {
            @Override
            public void open(Context context, String url) {
                try {
                    // A failed cookie sync is only printed, so opening carries on and the login
                    // answer below still runs.
                    WebCookieManager.syncCookies(context, url);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // A browser shows again: back from the sign-in screen a page's login waits for.
                AccountHandler.answerLogin();
            }

            @Override
            public int getIconResId(String iconName) {
                //iconName: back H5浏览器返回按钮，ic_share 分享按钮。
                iconName = TextUtils.isEmpty(iconName) ? "" : iconName;
                // Null and empty names become an empty string, so the switch never sees null;
                // unknown names return 0, which is not a valid resource id.
                switch (iconName) {
                    case "back":
                        return R.drawable.ic_browser_btn_back;
                    case "ic_share":
                        return R.drawable.ic_browser_share;
                    default:
                        return 0;
                }
            }

            @Override
            public int getType() {
                // The provider reports type 0, returns URLs unchanged from translate and reports
                // browsing as disabled.
                return 0;
            }

            @Override
            public String translate(String url) {
                return url;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }
        });
    }
}
