/*
 * Follows the splash ad's details button into the ad page with a signed-in user: the intent the
 * splash starts is captured, the splash destroyed, and the page built from that intent. The test
 * checks the first loaded url and the user agent, that the page's WebViewClient loads a followed
 * link in the same WebView, and that back first goes back in WebView history and, with none left,
 * starts MainActivity and finishes.
 */
package com.telbero.android.merchantapp.advertisement;

import android.content.Intent;
import android.view.KeyEvent;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.SplashActivity;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.WillShowAdvertisement;
import com.welnelin.telbero.common.provider.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash ad's detail page: opened from the splash, it keeps links inside and leaves by the sign-in routing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementWebActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void adPageFromTheSplashKeepsLinksInsideAndBackGoesToTheUsersScreen() {
        // Stored before launch so the splash skips the consent dialog and shows the ad.
        Settings.putString("PRIVACY_GRANTED", "true");
        // Saves a signed-in user, which makes leaving the page route to MainActivity.
        Host.signIn("branch01", "branch123");
        String root = Host.server().root();
        WillShowAdvertisement ad = new WillShowAdvertisement();
        ad.id = 1;
        // Epoch seconds as strings: started 60 s ago, ends in an hour, so the ad is current at
        // launch.
        ad.startAt = String.valueOf(System.currentTimeMillis() / 1000 - 60);
        ad.endAt = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        ad.image = root + "img/ad-splash.png";
        ad.url = root + "web/ad-splash.html";
        AdHelper.saveWillShowAdvertisements(new ArrayList<>(Collections.singletonList(ad)));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(com.telbero.android.merchantapp.R.id.btn_ad_details).performClick();
        Intent details = shadowOf(splash.get()).getNextStartedActivity();
        // Only the captured intent carries over to the page.
        splash.destroy();

        AdvertisementWebActivity page = Robolectric.buildActivity(AdvertisementWebActivity.class, details).setup().get();
        ShadowWebView web = shadowOf(page.webview);
        assertEquals(ad.url, web.getLastLoadedUrl());
        assertEquals(ApiClient.getUserAgent(), page.webview.getSettings().getUserAgentString());
        // true means the client handled the link itself; the next assertion shows it loaded the
        // link in the same WebView.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webview, root + "web/mall.html"));
        assertEquals(root + "web/mall.html", web.getLastLoadedUrl());

        // The shadow has no real history, so canGoBack is set by hand; with history, back calls
        // goBack once and keeps the page open.
        web.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        web.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
