/*
 * Opens the main screen the way the program reaches it and checks its tabs, its back handling, new
 * intents, vendor banners and a pending deep link. The helpers store consent and silence the
 * ringer, then sign in either through Host or by typing into the login screen and picking a
 * branch. The intent that the splash or the sign-in screens start is fed into a freshly built
 * MainActivity. openMain, startedActivity and privacyAgreedOnASilentPhone are also used by
 * HomePageFragmentTest. openMain returns the controller rather than the activity, so tests can
 * send new intents to the same instance.
 */
package com.telbero.android.merchantapp.main;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.SplashActivity;
import com.telbero.android.merchantapp.chosemerchant.ChoseMerchantActivity;
import com.telbero.android.merchantapp.notice.NoticeFragment;
import com.telbero.android.merchantapp.settled.CertificationActivity;
import com.telbero.android.merchantapp.settled.VerifyPreviewActivity;
import com.telbero.android.merchantapp.user.UserScreensTest;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.welnelin.android.nav.BottomNavigationLayout;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.provider.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the program opens it: splash (consent given) → routing by login state → tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once for the class, so every test shares one running server.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Signs in, lets the splash fetch the config and route, and opens the screen it routes to. */
    public static ActivityController<MainActivity> openMain(String account, String password) {
        // Consent and the silent ringer are set before the splash is created.
        privacyAgreedOnASilentPhone();
        Host.signIn(account, password);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent that peek only looked at, so the intent is not
        // seen again by later checks.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume. The idle then runs what those
        // steps posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void privacyAgreedOnASilentPhone() {
        // The consent is stored as the string "true", not as a boolean.
        Settings.putString("PRIVACY_GRANTED", "true");
        // A phone on silent: the scanner's beep is not loaded (the host has no media player).
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Signs in on the sign-in screen the start leads to; an unverified brand vendor is asked for its merchant first
     * and picks its one branch. Returns the main screen's intent.
     */
    private static Intent signInThroughMerchantChoice(String account, String password) {
        privacyAgreedOnASilentPhone();
        // openLogin comes from UserScreensTest and gives the sign-in screen that a fresh start
        // leads to.
        LoginNewActivity login = UserScreensTest.openLogin();
        UserScreensTest.type(login, R.id.et_account, account);
        UserScreensTest.type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        // An unverified brand vendor is sent to ChoseMerchantActivity rather than straight to the
        // main screen. next fails the flow otherwise, so it takes the intent and checks its
        // target.
        Intent toChoice = UserScreensTest.next(login, ChoseMerchantActivity.class);
        ChoseMerchantActivity choice = Robolectric.buildActivity(ChoseMerchantActivity.class, toChoice).setup().get();
        UserScreensTest.pickBranch(choice);
        return UserScreensTest.next(choice, MainActivity.class);
    }

    /**
     * Each call takes the oldest queued intent, or returns null when none is queued. A test must
     * therefore consume or clear earlier starts before checking a later one.
     */
    public static String startedActivity(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Reads the view with id text in each tab and joins the labels with spaces, with the trailing
     * space trimmed. The four tabs give "首页 商家公告 经营数据 我的".
     */
    private static String tabTexts(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.navigation_layout);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.append(((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    /**
     * Tabs are switched by hiding and showing fragments, so a fragment can be added yet off
     * screen. Being added and not hidden is what counts as shown.
     */
    private static boolean shown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchAndBackGoesHomeThenExitsOnSecondPress() {
        MainActivity main = openMain("branch01", "branch123").get();
        BottomNavigationLayout tabs = main.findViewById(R.id.navigation_layout);
        assertEquals("首页 商家公告 经营数据 我的", tabTexts(main));
        assertTrue(shown(main.getSupportFragmentManager().findFragmentByTag("nav-scheme-0")));
        assertTrue(tabs.getChildAt(0).findViewById(R.id.text).isSelected());

        tabs.getChildAt(1).performClick();
        Fragment notice = main.getSupportFragmentManager().findFragmentByTag("nav-scheme-1");
        assertTrue(notice instanceof NoticeFragment && shown(notice));
        // Switching to tab 1 hides the home fragment without removing it.
        assertFalse(shown(main.getSupportFragmentManager().findFragmentByTag("nav-scheme-0")));

        // Back on a tab other than home returns to the home tab instead of finishing. The idle
        // lets the fragment switch complete.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nav-scheme-0", tabs.getCurrentKey());
        assertTrue(shown(main.getSupportFragmentManager().findFragmentByTag("nav-scheme-0")));
        assertFalse(main.isFinishing());

        // Back on the home tab only shows a toast the first time, and the second back in a row
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newIntentOpensTargetTabOrClearsToSignIn() {
        ActivityController<MainActivity> controller = openMain("branch01", "branch123");
        MainActivity main = controller.get();
        // The extra "target" with the value "notice" selects the tab keyed "nav-scheme-1" on the
        // running instance.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("target", "notice"));
        assertEquals("nav-scheme-1", ((BottomNavigationLayout) main.findViewById(R.id.navigation_layout)).getCurrentKey());

        // TAG_CLEAR_TO_LOGIN starts the sign-in screen and finishes the main screen.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.TAG_CLEAR_TO_LOGIN, true));
        assertEquals(LoginNewActivity.class.getName(), startedActivity(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void unverifiedVendorSeesRegistrationBannerThatOpensCertification() {
        Intent next = signInThroughMerchantChoice("vendor05", "vendor123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View banner = main.findViewById(R.id.layout_merchants_registered);
        // The banner stays gone on the home tab. It appears only once tab 3 is selected and the
        // vendor's status has arrived.
        assertEquals(View.GONE, banner.getVisibility());

        ((ViewGroup) main.findViewById(R.id.navigation_layout)).getChildAt(3).performClick();
        Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("您还未提交入驻资料，点击立即入驻",
                ((TextView) main.findViewById(R.id.tv_merchants_registered)).getText().toString());
        banner.performClick();
        assertEquals(CertificationActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void aVendorSignsInToItsBannerAndWithdrawsARejectedChange() {
        Intent next = signInThroughMerchantChoice("vendor02", "vendor123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation_layout)).getChildAt(3).performClick();
        View banner = main.findViewById(R.id.layout_merchants_registered);
        Host.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // A rejected application shows this text, and the banner then opens the preview screen
        // rather than certification.
        assertEquals("入驻审核未通过，点击查看原因", ((TextView) main.findViewById(R.id.tv_merchants_registered)).getText().toString());
        banner.performClick();
        Intent toPreview = shadowOf(main).getNextStartedActivity();
        assertEquals(VerifyPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        VerifyPreviewActivity preview = Robolectric.buildActivity(VerifyPreviewActivity.class, toPreview).setup().get();
        TextView withdraw = preview.findViewById(R.id.btn_save);
        // The withdraw button appears only after the preview has loaded. Clicking it ends with the
        // preview finishing.
        Host.waitUntil(() -> withdraw.getVisibility() == View.VISIBLE);
        assertEquals("撤回审核", withdraw.getText().toString());
        withdraw.performClick();
        Host.waitUntil(preview::isFinishing);
    }

    @Test
    public void statsTabShowsTheBrandOfTheMerchantSignedInNow() {
        ActivityController<MainActivity> first = openMain("branch01", "branch123");
        // Intents started during the first session are cleared, so next finds the sign-in intent
        // that the clear-to-login extra produces.
        shadowOf(first.get()).clearNextStartedActivities();
        first.newIntent(new Intent(first.get(), MainActivity.class).putExtra(MainActivity.TAG_CLEAR_TO_LOGIN, true));
        Intent toLogin = UserScreensTest.next(first.get(), LoginNewActivity.class);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, toLogin).setup().get();
        UserScreensTest.type(login, R.id.et_account, "branch02");
        UserScreensTest.type(login, R.id.et_password, "branch123");
        login.findViewById(R.id.tv_login).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, UserScreensTest.next(login, MainActivity.class)).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation_layout)).getChildAt(2).performClick();
        // The stats tab is a web fragment tagged "nav-web-2", and its "url" argument is built for
        // the account signed in second.
        Fragment stats = main.getSupportFragmentManager().findFragmentByTag("nav-web-2");
        assertEquals("https://stats-m.merchant.example/v2/weekly?branchId=1", stats.getArguments().getString("url"));
    }

    @Test
    public void pendingDeepLinkOpensOnceTheMainScreenIsUp() {
        String link = "alipays://platformapi/startapp?appId=20000067";
        // The static pendingUrl is set before the main screen exists. Once the screen is up, the
        // value is consumed and set back to null.
        JumpService.pendingUrl = link;
        MainActivity main = openMain("branch01", "branch123").get();
        assertNull(JumpService.pendingUrl);
        boolean opened = false;
        // Drains every intent started from the application. The order is not fixed, so any one
        // whose data is the link passes the test.
        for (Intent intent; (intent = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
            opened |= link.equals(intent.getDataString());
        }
        assertTrue(opened);
    }
}
