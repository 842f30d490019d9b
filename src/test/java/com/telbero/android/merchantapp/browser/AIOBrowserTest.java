package com.telbero.android.merchantapp.browser;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.httprequest.ConfigRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.browser.widget.BeeWebView;
import com.welnelin.android.webview.HybridWebView;
import com.welnelin.flutter.view.FlutterBrowserActivity;
import com.welnelin.telbero.common.JumpService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: opened from JumpService, its JS bridge answering the page, the Sonic mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AIOBrowserTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** ARouter keeps the context of the first Application of the JVM; each test has its own. */
    @Before
    public void routerOnThisApplication() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** Signs in and loads the config the way the splash screen does; opens root+web/page in the browser. */
    private static WebView openPage(String page) {
        Host.signIn("brand01", "brand123");
        final AtomicBoolean done = new AtomicBoolean();
        new ConfigRequest(new DataCallback<Envelope<Config>>() {
            @Override
            public void onSuccess(Envelope<Config> envelope) {
                envelope.data.saveConfig();
                done.set(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                done.set(true);
            }
        }).execute(null);
        Host.waitUntil(done::get);
        JumpService.handleUrl(Host.server().root() + "web/" + page);
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AIOBrowserActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(AIOBrowserActivity.class, intent).setup().get();
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Calls the bridge as the page's script does and returns the script the app answers with. */
    private static String call(WebView web, String handler, String callbackId, String data) {
        ShadowWebView shadow = shadowOf(web);
        ((NativeBridge) shadow.getJavascriptInterface("dwdJsBridge")).callNative("[{\"handlerName\":\"" + handler
                + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}]");
        Host.waitUntil(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains("\"responseId\":\"" + callbackId + "\""));
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void opensPageWithSessionCookieTitleAndHistory() {
        WebView web = openPage("help.html");
        String url = Host.server().root() + "web/help.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("MSESSID="));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
        FragmentActivity activity = (FragmentActivity) web.getContext();
        assertTrue(textShown(activity.getWindow().getDecorView(), "帮助中心"));

        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static boolean textShown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void bridgeRequestsReachHandlersAndAnswerThePage() {
        WebView web = openPage("bridge.html");
        assertTrue(call(web, "getUserInfo", "u1", "{}").contains("brand01"));
        String info = call(web, "getSystemInfo", "s1", "{}");
        assertTrue(info.startsWith("WebViewJavascriptBridge._handleMessageFromNative('{\"responseId\":\"s1\""));
        assertTrue(info.contains("\"platform\":\"android\""));
        assertTrue(call(web, "setNavigationBar", "n1", "{\"title\":\"新标题\",\"color\":\"#f00\"}").contains("\"status\":\"success\""));
        assertTrue(textShown(web.getRootView(), "新标题"));
        // an Alipay payment with no Alipay app answers failed
        assertTrue(call(web, "payment", "p1", "{\"type\":\"alipay\",\"sign\":\"order=1\"}").contains("\"status\":\"fail\""));

        ((NativeBridge) shadowOf(web).getJavascriptInterface("dwdJsBridge"))
                .callNative("[{\"handlerName\":\"showToast\",\"callbackId\":\"t1\",\"data\":{\"content\":\"已保存\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigateToFlutterPathOpensFlutterPage() {
        WebView web = openPage("home.html");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((NativeBridge) shadowOf(web).getJavascriptInterface("dwdJsBridge"))
                .callNative("[{\"handlerName\":\"navigateTo\",\"callbackId\":\"g1\",\"data\":{\"url\":\"https://m.shop.example/bank-card\"}}]");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.shop.example/bank-card", intent.getStringExtra("test"));
    }

    @Test
    public void sonicModeLoadsThePageThroughItsSession() {
        String url = Host.server().root() + "web/sonic.html";
        BeeWebView web = new BeeWebView(RuntimeEnvironment.getApplication(), HybridWebView.MODE_SONIC, url);
        assertEquals(HybridWebView.MODE_SONIC, web.mHybridMode);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("NativeBridge"));
    }
}
