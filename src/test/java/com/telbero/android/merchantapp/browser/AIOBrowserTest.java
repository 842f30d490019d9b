/*
 * Opens the in-app browser screen through JumpService.handleUrl on pages of the test server, then
 * plays the page's side of the JS bridge. send builds a message array and passes it to the
 * NativeBridge registered as dwdJsBridge on a thread named JavaBridge, then idles the main looper
 * so posted work runs; answer waits until the WebView's last evaluated script contains an expected
 * text, and call joins both by responseId. open must run first in each browser test, since it
 * signs in, loads the config and sets controller and web. Other checks read screens started
 * through the app's shadow, dialogs, toasts and WebView shadow counters.
 */
package com.telbero.android.merchantapp.browser;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.welnelin.android.arch.cookie.OkCookieProvider;
import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.browser.widget.BeeWebView;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.browser.widget.LoadingDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.FutureTask;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser opened through JumpService on a stand-in server page; the page calls the JS bridge as its
 * script does (dwdJsBridge.callNative on the JavaBridge thread) and reads the answers the app evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class AIOBrowserTest {

    /**
     * Set by open; pause and resume on it re-run the screen's lifecycle.
     */
    private ActivityController<AIOBrowserActivity> controller;
    /**
     * The first WebView found in the screen's view tree, set by open.
     */
    private WebView web;

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Runs before every test, so each one begins from the same Host.resetRouter call.
     */
    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in, loads the config the way the splash screen does and opens root+web/page through JumpService. */
    private void open(String page) {
        Host.signIn("brand01", "brand123");
        Host.loadConfig();
        // The screen is not started here directly; the intent JumpService started is taken from
        // the app and built into the activity.
        JumpService.handleUrl(Host.server().root() + "web/" + page);
        controller = Robolectric.buildActivity(AIOBrowserActivity.class, started(AIOBrowserActivity.class)).setup();
        web = find(controller.get().getWindow().getDecorView(), WebView.class);
    }

    private static Intent started(Class<?> screen) {
        // Takes the next started intent off the app's queue and checks its class; with no started
        // screen getNextStartedActivity gives null and the dereference throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search in child order; returns the first view of the type, the view itself
     * included, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean textShown(View view, String text) {
        // contentEquals compares the text content, so a Spanned title matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (textShown(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The page's script calls the bridge; WebView runs it on its JavaBridge thread. Then the main looper runs. */
    private void send(String handler, String callbackId, String data) {
        // The data text is placed into the message unquoted, so callers pass JSON such as {} or an
        // object.
        NativeBridge bridge = (NativeBridge) shadowOf(web).getJavascriptInterface("dwdJsBridge");
        String messages = "[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"" + callbackId + "\",\"data\":" + data + "}]";
        // callNative runs on a thread named JavaBridge, like a call from page script; get waits
        // for it and rethrows its failure as an AssertionError.
        FutureTask<Void> call = new FutureTask<>(() -> bridge.callNative(messages), null);
        new Thread(call, "JavaBridge").start();
        try {
            call.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Work the bridge posted to the main thread runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app to evaluate an answer containing the given text; returns the script. */
    private String answer(String text) {
        // Only the last evaluated script is checked, so a later answer hides an earlier one; each
        // answer is awaited before the next one is triggered.
        Host.waitUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(text));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private String call(String handler, String callbackId, String data) {
        send(handler, callbackId, data);
        // Matching on the responseId picks the answer to this call, e.g. {"responseId":"s1" for
        // callbackId s1.
        return answer("{\"responseId\":\"" + callbackId + "\"");
    }

    @Test
    public void opensPageWithEveryCookieTitleAndHistory() {
        open("help.html");
        String url = Host.server().root() + "web/help.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // a second cookie of the same host: both reach the page when it shows again
        OkCookieProvider.getInstance().saveFromResponse(HttpUrl.get(url),
                Collections.singletonList(Cookie.parse(HttpUrl.get(url), "lang=zh; Path=/")));
        controller.pause().resume();
        String cookies = CookieManager.getInstance().getCookie(url);
        // Both the session cookie and the added lang cookie must be there for the host.
        assertTrue(cookies, cookies.contains("MSESSID=") && cookies.contains("lang=zh"));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
        AIOBrowserActivity activity = controller.get();
        // A received title is shown in the screen's toolbar text.
        assertTrue(textShown(activity.getWindow().getDecorView(), "帮助中心"));

        shadowOf(web).setCanGoBack(true);
        // Back goes back in the WebView while it can, and finishes the screen once it cannot.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userDeviceAndHardwareMethodsAnswer() {
        open("bridge.html");
        assertTrue(call("getUserInfo", "u1", "{}").contains("brand01"));
        String info = call("getSystemInfo", "s1", "{}");
        assertTrue(info.startsWith("WebViewJavascriptBridge._handleMessageFromNative('{\"responseId\":\"s1\","
                + "\"responseData\":{\"status\":\"success\",\"data\":{\"platform\":\"android\""));
        String paths = call("getNativePath", "n1", "{}");
        assertTrue(paths.contains("\"tabList\":[\"/home\"]") && paths.contains("\"redeem-record\""));
        // no Alipay app: unpaid
        assertTrue(call("payment", "p1", "{\"type\":\"alipay\",\"sign\":\"order=1\"}").contains("\"status\":\"fail\""));
        // the app's one scanner redeems on the home tab and hands no code back
        assertTrue(call("scanCode", "c1", "{}").contains("\"status\":\"fail\""));
        // storage and app config as the Flutter page gets them
        assertTrue(call("setStorage", "k1", "{\"key\":\"pageSize\",\"value\":9}").contains("\"status\":\"success\""));
        // The number 9 stored under pageSize is read back as the string "9".
        assertTrue(call("getStorage", "k2", "{\"key\":\"pageSize\"}").contains("\"status\":\"success\",\"data\":\"9\""));
        assertTrue(call("getAppConfig", "k3", "{}").contains("getAppConfig"));

        // no location permission, then the device's position
        assertTrue(call("getLocationInfo", "l1", "{}").contains("\"status\":\"fail\""));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        String located = call("getLocationInfo", "l2", "{}");
        assertTrue(located, located.contains("\"status\":\"success\"") && located.contains("\"lat\":31.23")
                && located.contains("\"lng\":121.47"));
    }

    @Test
    public void toastAndAlertAnswerThePage() {
        open("bridge.html");
        send("showToast", "t1", "{\"content\":\"已保存\"}");
        // A toast answers with nothing the test checks; it waits only for the toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        send("showAlert", "a1", "{\"title\":\"提示\",\"content\":\"确认提交？\",\"btns\":[{\"text\":\"取消\"},{\"text\":\"提交\"}]}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer("\"responseId\":\"a1\"").contains("\"status\":\"success\",\"data\":{\"text\":\"提交\"}"));
    }

    @Test
    public void anAlertWithThreeButtonsShowsTheFirstTwoAndAnswersWithTheOnePressed() {
        open("bridge.html");
        send("showAlert", "a2", "{\"title\":\"提示\",\"content\":\"保存草稿？\",\"btns\":[{\"text\":\"放弃\"},{\"text\":\"保存\"},{\"text\":\"稍后\"}]}");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Of three buttons only the first two are placed, the second as positive and the first as
        // negative; the third gets no button.
        assertEquals("保存", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("放弃", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer("\"responseId\":\"a2\"").contains("\"status\":\"success\",\"data\":{\"text\":\"放弃\"}"));
    }

    @Test
    public void signOutSignInAndLoginRequiredPages() {
        open("bridge.html");
        String url = Host.server().root() + "web/bridge.html";
        // Logging out clears the login user and drops the session cookie from the WebView.
        assertTrue(call("logout", "x1", "{}").contains("\"status\":\"success\""));
        assertNull(User.getLoginUser());
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(url)).contains("MSESSID="));
        // a page that needs a signed-in merchant goes to sign-in
        send("navigateTo", "g1", "{\"url\":\"https://m.shop.example/redeem-record\"}");
        started(LoginNewActivity.class);

        // sign-in left without signing in, then signed in
        send("login", "y1", "{}");
        started(LoginNewActivity.class);
        // The login answer is sent when the browser resumes: fail if nobody signed in meanwhile,
        // else the new user's data.
        controller.pause().resume();
        assertTrue(answer("\"responseId\":\"y1\"").contains("\"status\":\"fail\""));
        send("login", "y2", "{}");
        started(LoginNewActivity.class);
        Host.signIn("branch01", "branch123");
        controller.pause().resume();
        assertTrue(answer("\"responseId\":\"y2\"").contains("branch01"));
    }

    @Test
    public void pageEventsReachTheirListeners() {
        open("bridge.html");
        AIOBrowserActivity activity = controller.get();
        send("on_pageShow", "e1", "{}");
        // An on_pageShow listener is answered when the screen resumes.
        controller.pause().resume();
        answer("\"responseId\":\"e1\",\"responseData\":{\"status\":\"success\"");

        // back goes to the page while it listens
        send("on_back", "e2", "{}");
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        answer("\"responseId\":\"e2\"");
        // While the page listens for back, pressing back answers the listener and the WebView does
        // not go back even though it can.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        // off_back with the same callback id removes the listener, so back goes to the WebView
        // again.
        send("off_back", "e2", "{}");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        send("on_share", "e3", "{}");
        send("invoke_share", "e4", "{}");
        // invoke_share is answered through the callback of the earlier on_share, e3, with name
        // share.
        answer("\"responseId\":\"e3\",\"responseData\":{\"status\":\"success\",\"data\":{\"name\":\"share\"}}");

        // pull to refresh reloads the page, unless the page listens for it
        send("enableRefresh", "r1", "{}");
        assertTrue(find(activity.getWindow().getDecorView(), SwipeRefreshLayout.class).isEnabled());
        AIOBrowserFragment browser = (AIOBrowserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // With no on_pullRefresh listener a refresh reloads the page once.
        browser.onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        send("on_pullRefresh", "e5", "{}");
        // Once the page listens for pull refresh, the refresh answers e5 and the reload count
        // stays at 1.
        browser.onRefresh();
        answer("\"responseId\":\"e5\"");
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void screenMethodsChangeTheScreen() {
        open("bridge.html");
        AIOBrowserActivity activity = controller.get();
        send("screenOrientation", "o1", "{\"orientation\":\"horizontal\"}");
        // horizontal maps to SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        send("showLoading", "d1", "{}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        send("hideLoading", "d2", "{}");
        assertFalse(loading.isShowing());

        assertTrue(call("setNavigationBar", "n1", "{\"title\":\"新标题\",\"color\":\"#f00\"}").contains("\"status\":\"success\""));
        assertTrue(textShown(activity.getWindow().getDecorView(), "新标题"));
        // a toolbar menu of the page: a tap answers with the item
        assertTrue(call("addNavigationBarMenu", "m1", "{\"right\":[{\"id\":7,\"text\":\"分享\"}]}").contains("\"status\":\"success\""));
        BrowserToolbar toolbar = find(activity.getWindow().getDecorView(), BrowserToolbar.class);
        assertEquals("分享", toolbar.getMenu().findItem(7).getTitle());
        // Tapping menu item 7 answers the addNavigationBarMenu call m1 with the item's id and
        // text.
        toolbar.getMenu().performIdentifierAction(7, 0);
        answer("\"responseId\":\"m1\",\"responseData\":{\"status\":\"success\",\"data\":{\"id\":7,\"text\":\"分享\"}}");
        // Removing by id takes item 7 off the toolbar menu.
        call("removeNavigationBarMenu", "m2", "{\"ids\":[7]}");
        assertNull(toolbar.getMenu().findItem(7));
    }

    @Test
    public void navigationMethodsOpenTheirScreens() {
        open("home.html");
        // Write storage permission is granted before the navigation calls.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("navigateTo", "g1", "{\"url\":\"https://m.shop.example/bank-card\"}");
        // A navigateTo path of the app opens FlutterBrowserActivity with the full URL in the test
        // extra.
        assertEquals("https://m.shop.example/bank-card", started(FlutterBrowserActivity.class).getStringExtra("test"));
        send("switchTab", "w1", "{\"url\":\"https://m.shop.example/notice\"}");
        // switchTab opens MainActivity with the URL's last path segment as its target.
        assertEquals("notice", started(MainActivity.class).getStringExtra("target"));
        send("redirectTo", "g2", "{\"url\":\"https://help.example/faq\"}");
        assertEquals("https://help.example/faq", started(AIOBrowserActivity.class).getStringExtra("url"));
        // redirectTo opens the URL in a new browser screen and finishes the current one.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void fileInputOfThePageGetsTheImagePickedInTheGallery() {
        open("upload.html");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "Gallery";
        // A gallery is registered for ACTION_PICK on images so the pick intent resolves to an app.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        Uri[][] chosen = new Uri[1][];
        // onShowFileChooser must return true, taking charge of the callback; the chosen URIs land
        // in chosen[0].
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        Intent asked = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        Uri image = Uri.parse("content://media/external/images/media/12");
        // The gallery's result is delivered to the browser screen, which passes the picked URI on
        // to the page's callback.
        shadowOf(controller.get()).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent().setData(image));
        assertNotNull(chosen[0]);
        assertEquals(image, chosen[0][0]);
    }

    @Test
    public void sonicModeLoadsThePageThroughItsSession() {
        String url = Host.server().root() + "web/sonic.html";
        // The WebView is built directly in sonic mode, with no activity around it; building it
        // loads the URL and adds the interface named NativeBridge.
        BeeWebView web = new BeeWebView(RuntimeEnvironment.getApplication(), HybridWebView.MODE_SONIC, url);
        assertEquals(HybridWebView.MODE_SONIC, web.mHybridMode);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("NativeBridge"));
    }
}
