/*
 * Drives the splash screen against the local server: the first-start consent dialog, its agreement
 * link, refusal, and a saved splash ad with its skip and details buttons. Each test builds its
 * splash through launch, so the After method can destroy it, and resets the router first, because
 * router and executor state outlive a single test. Where the splash opens its next screen only
 * after a network reply, landedOn runs the main looper until an intent is recorded.
 */
package com.telbero.android.merchantapp;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.telbero.android.merchantapp.advertisement.AdHelper;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.WillShowAdvertisement;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.welnelin.telbero.common.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() {
        // Starts the server once for the class and sets the API root property before any splash is
        // built.
        Host.server();
    }

    /**
     * Filled by launch; a new list each test, since JUnit makes a new instance for each test
     * method.
     */
    private final ArrayList<ActivityController<SplashActivity>> started = new ArrayList<>();

    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    /** Destroying the splash drops its config request, so a late reply can't reach the next test. */
    @After
    public void destroySplash() {
        for (ActivityController<SplashActivity> controller : started) {
            controller.destroy();
        }
    }

    private SplashActivity launch() {
        // setup runs the activity through create, start and resume, so the consent dialog or ad is
        // already shown on return.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static String landedOn(SplashActivity splash) {
        // peek leaves the intent in place; get then takes it, so the same intent is not seen by a
        // later check.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksConsentThenFetchesConfigAndRoutesToSignIn() {
        SplashActivity splash = launch();
        assertEquals("版本 4.4.9", splash.mAppVersion.getText().toString());
        Dialog consent = ShadowDialog.getLatestDialog();
        // Agreeing stores consent and starts the config request; the routing to sign-in happens
        // after its reply, hence landedOn.
        consent.findViewById(R.id.tv_agree).performClick();

        assertEquals(LoginNewActivity.class.getName(), landedOn(splash));
        assertTrue(HttpUtils.isPrivacyGranted());
        assertNotNull(Config.getLocalConfig());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentLinksOpenInTheAppsOwnBrowser() {
        Host.loadConfig();
        SplashActivity splash = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Start index of the agreement link text; a zero-width range at that index finds the span
        // covering it.
        int at = text.toString().indexOf("《用户协议》");
        // the span a tap there reaches through LinkMovementMethod
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(new ComponentName(splash, AIOBrowserActivity.class), opened.getComponent());
        assertEquals(Host.server().root() + "web/agreement.html", opened.getStringExtra("url"));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        SplashActivity splash = launch();
        // Refusing must finish the splash without opening any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedAdIsShownCountedAndSkippingRoutesOn() {
        // Stored before launch, so the splash finds consent already given and goes to the ad.
        grantConsent();
        long now = System.currentTimeMillis() / 1000;
        ArrayList<WillShowAdvertisement> ads = new ArrayList<>();
        // Times are epoch seconds as strings: ad 7 began 60 s ago and ends in an hour, so it is
        // current; ad 8 ended an hour ago, so it must be neither shown nor counted.
        ads.add(ad(7, now - 60, now + 3600));
        ads.add(ad(8, now - 7200, now - 3600));
        AdHelper.saveWillShowAdvertisements(ads);

        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.layoutAd.getVisibility());
        // Showings are counted per ad, keyed by the id as a string; one launch gives a count of 1.
        assertEquals(1, AdHelper.loadShowedAdvertisements().get("7").getShowedCount());
        assertNull(AdHelper.loadShowedAdvertisements().get("8"));

        splash.btnAdSkip.performClick();
        assertEquals(LoginNewActivity.class.getName(), landedOn(splash));
    }

    @Test
    public void adDetailsOpenTheAdPage() {
        grantConsent();
        long now = System.currentTimeMillis() / 1000;
        ArrayList<WillShowAdvertisement> ads = new ArrayList<>();
        ads.add(ad(7, now - 60, now + 3600));
        AdHelper.saveWillShowAdvertisements(ads);

        SplashActivity splash = launch();
        splash.btnAdDetails.performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.telbero.android.merchantapp.advertisement.AdvertisementWebActivity", page.getComponent().getClassName());
        // The ad's url reaches the page through the ad_url extra, unchanged.
        assertEquals(Host.server().root() + "web/ad-7", page.getStringExtra("ad_url"));
    }

    private static void grantConsent() {
        // Writes the same setting key that the consent dialog's agree button leads to.
        com.welnelin.telbero.common.provider.Settings.putString("PRIVACY_GRANTED", "true");
    }

    private static WillShowAdvertisement ad(int id, long start, long end) {
        WillShowAdvertisement ad = new WillShowAdvertisement();
        ad.id = id;
        ad.startAt = String.valueOf(start);
        ad.endAt = String.valueOf(end);
        // Image and page both live under the server root, so loading them hits the local server.
        ad.image = Host.server().root() + "img/ad-" + id + ".png";
        ad.url = Host.server().root() + "web/ad-" + id;
        return ad;
    }
}
