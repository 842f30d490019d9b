/*
 * Exercises sign-in by password and by SMS code, merchant choice, the profile tab and logout under
 * Robolectric, and provides the helpers AccountScreensTest imports: waitFor, next, type, openLogin
 * and openProfile. Flows begin at SplashActivity with the privacy flag set; the splash routes by
 * the cached user, and each following screen is built from the intent its predecessor recorded.
 * Results from MerchantServer arrive after a click returns, so tests poll with waitFor or
 * Host.waitUntil, the former also moving the main looper's clock.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.SplashActivity;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.chosemerchant.ChoseMerchantActivity;
import com.telbero.android.merchantapp.event.ChoseMerchantEventNew;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.user.shop.OpenShopActivity;
import com.telbero.android.merchantapp.user.view.ProfileFragment;
import com.welnelin.telbero.common.provider.Settings;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import server.MerchantServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in (password and SMS code), merchant choice, the profile tab and logout against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        // Each poll moves the main looper's clock 100 ms, so delayed posts such as the splash
        // countdown or the branch list's 300 ms load eventually run; Host.waitUntil repeats the
        // poll.
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** The next screen started, waiting for it (the splash may first count down an ad). */
    public static Intent next(Activity activity, Class<?> expected) {
        // peek leaves the intent queued and get then removes it, so a later call on the same
        // activity sees the next start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails the test if the activity routed anywhere else.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The program's start (privacy already agreed): it loads the config and routes by the stored user. */
    private static <T extends Activity> T start(Class<T> routedTo) {
        // The flag is stored before the splash is built, so the start goes straight to routing.
        Settings.putString("PRIVACY_GRANTED", "true");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the routed screen is built; the splash activity is left as it is.
        return Robolectric.buildActivity(routedTo, next(splash, routedTo)).setup().get();
    }

    /** With nobody signed in the start leads to the sign-in screen. */
    public static LoginNewActivity openLogin() {
        // With the cached user cleared, the splash routes to sign-in.
        User.clearCache();
        return start(LoginNewActivity.class);
    }

    /**
     * setText fires the field's TextWatchers, so rules such as the sign-in button's clickability
     * update at once.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code on the phone tab and returns the one the server issued. */
    private static String requestCode(LoginNewActivity login, String mobile) {
        String before = MerchantServer.lastSmsCode(mobile);
        type(login, R.id.et_phone, mobile);
        login.findViewById(R.id.get_verification_code).performClick();
        // Unlike waitFor, this poll does not itself move the main looper.
        Host.waitUntil(() -> MerchantServer.lastSmsCode(mobile) != null && !MerchantServer.lastSmsCode(mobile).equals(before));
        return MerchantServer.lastSmsCode(mobile);
    }

    /** Picks the first branch of the list; returns its name. */
    public static String pickBranch(ChoseMerchantActivity activity) {
        ListView list = activity.findViewById(R.id.lvSearch);
        // the first load is posted 300 ms after start
        waitFor(() -> list.getAdapter().getCount() > 1);
        // getView builds a fresh row for position 1; the click uses it, and the name is read from
        // the same row.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        return ((TextView) row.findViewById(R.id.textItem)).getText().toString();
    }

    @Test
    public void passwordSignInShowsTheServersErrorThenSendsABrandToTheMerchantChoice() {
        // A wrong password must show the server's error toast and leave nobody signed in; the
        // right one sends a brand account to the merchant choice.
        LoginNewActivity login = openLogin();
        type(login, R.id.et_account, "brand01");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.tv_login).performClick();
        Host.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(User.getLoginUser());

        type(login, R.id.et_password, "brand123");
        login.findViewById(R.id.tv_login).performClick();
        next(login, ChoseMerchantActivity.class);
        assertEquals("brand01", User.getLoginUser().userName);
        // The login screen finishes once it has routed on.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneCodeSignInKeepsTheFreshTokenAndAnUnknownPhoneIsOfferedRegistration() {
        // 13900000127 has no account, so signing in with its code brings up a registration offer
        // whose confirm button opens OpenShopActivity.
        LoginNewActivity login = openLogin();
        login.findViewById(R.id.fl_choose_phone_login).performClick();
        type(login, R.id.et_verification_code, requestCode(login, "13900000127"));
        login.findViewById(R.id.tv_login).performClick();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号未注册", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(login, OpenShopActivity.class);

        // A fresh login screen for the second half, since the first has moved on.
        login = openLogin();
        login.findViewById(R.id.fl_choose_phone_login).performClick();
        type(login, R.id.et_verification_code, requestCode(login, "13800000002"));
        login.findViewById(R.id.tv_login).performClick();
        next(login, MainActivity.class);
        // An empty result, the default, would mean no token was stored; the stored token must
        // equal the one on the cached user.
        String token = PreferenceUtils.getSetting("token", "");
        assertFalse(token.isEmpty());
        assertEquals(token, User.getLoginUser().token);
        assertEquals("branch01", User.getLoginUser().userName);
    }

    @Test
    public void signInIsUnclickableWhileAFieldOfTheShownTabIsEmpty() {
        // Sign-in is clickable only while every field of the tab shown is filled; the phone tab
        // starts with empty fields, so switching to it leaves the button unclickable.
        LoginNewActivity login = openLogin();
        View signIn = login.findViewById(R.id.tv_login);
        type(login, R.id.et_account, "brand01");
        type(login, R.id.et_password, "brand123");
        assertTrue(signIn.isClickable());
        type(login, R.id.et_account, "");
        assertFalse(signIn.isClickable());
        login.findViewById(R.id.fl_choose_phone_login).performClick();
        assertFalse(signIn.isClickable());
    }

    @Test
    public void openingAShopSubmitFollowsThePhoneLength() {
        LoginNewActivity login = openLogin();
        login.findViewById(R.id.tv_open_shop).performClick();
        OpenShopActivity shop = Robolectric.buildActivity(OpenShopActivity.class, next(login, OpenShopActivity.class)).setup().get();
        View submit = shop.findViewById(R.id.tv_login);
        type(shop, R.id.et_phone, "13900000129");
        // Ticks the agreement box, so only the phone length decides: ten digits disable submit and
        // eleven enable it.
        shop.findViewById(R.id.im_is_read).performClick();
        type(shop, R.id.et_verification_code, "123456");
        assertTrue(submit.isClickable());
        type(shop, R.id.et_phone, "1390000012");
        assertFalse(submit.isClickable());
        type(shop, R.id.et_phone, "13900000129");
        assertTrue(submit.isClickable());
    }

    @Test
    public void aCodeAskedAgainTooSoonOffersTheServiceLineBehindTheConfirmingButton() {
        // The first request sets a recent code for 13900000128; asking again from a new login
        // screen is refused with a dialog instead of a code.
        LoginNewActivity first = openLogin();
        first.findViewById(R.id.fl_choose_phone_login).performClick();
        requestCode(first, "13900000128");
        LoginNewActivity login = openLogin();
        login.findViewById(R.id.fl_choose_phone_login).performClick();
        type(login, R.id.et_phone, "13900000128");
        login.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(BaseDialogBuilder.DEFAULT_TAG) != null);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(BaseDialogBuilder.DEFAULT_TAG);
        AlertDialog ask = (AlertDialog) dialog.getDialog();
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming dials the service number.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:400-000-0000", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void aBrandPicksABranchAndLandsOnMainWhileExitSignsOut() {
        Host.signIn("brand01", "brand123");
        ChoseMerchantActivity choice = Robolectric.buildActivity(ChoseMerchantActivity.class).setup().get();
        // Picking a branch stores it as the cached user's chosen merchant and posts a sticky
        // ChoseMerchantEventNew.
        String name = pickBranch(choice);
        assertEquals(name, User.getLoginUser().choseMerchant.merchantName);
        // Removing the sticky event both proves it was posted and keeps it from reaching later
        // tests.
        assertNotNull(EventBus.getDefault().removeStickyEvent(ChoseMerchantEventNew.class));
        next(choice, MainActivity.class);

        // The toolbar action with id 1 signs out and routes back to sign-in.
        ChoseMerchantActivity again = Robolectric.buildActivity(ChoseMerchantActivity.class).setup().get();
        ((Toolbar) again.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        assertNull(User.getLoginUser());
        next(again, LoginNewActivity.class);
    }

    /** Signs brand01 in, starts the app, picks a branch and shows the profile tab of the main screen. */
    static ProfileFragment openProfile(String[] branch) {
        // a phone on silent: the home tab's scanner loads no beep (the host has no media player)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // brand01 is signed in first so the splash routes to the merchant choice instead of
        // sign-in.
        Host.signIn("brand01", "brand123");
        ChoseMerchantActivity choice = start(ChoseMerchantActivity.class);
        branch[0] = pickBranch(choice);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next(choice, MainActivity.class)).setup();
        // The new intent with target profile switches the main screen's tab; idle runs the
        // fragment work it posts.
        main.newIntent(new Intent().putExtra("target", "profile"));
        shadowOf(Looper.getMainLooper()).idle();
        // The profile tab is found by type among the fragments the main screen holds.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                return (ProfileFragment) f;
            }
        }
        throw new AssertionError("no profile tab");
    }

    @Test
    public void theProfileTabShowsTheBranchAccountAndWalletsFromTheServer() {
        String[] branch = new String[1];
        View view = openProfile(branch).getView();
        assertEquals(branch[0], ((TextView) view.findViewById(R.id.name_view)).getText().toString());
        // The role line shows the kind of account and its user name.
        assertEquals("品牌 brand01", ((TextView) view.findViewById(R.id.role_view)).getText().toString());
        View wallets = view.findViewById(R.id.bank_card_view);
        // The wallet card becomes visible only once the server's data has arrived, and the amount
        // is read after that.
        Host.waitUntil(() -> wallets.getVisibility() == View.VISIBLE);
        assertEquals("8650.50", ((TextView) wallets.findViewById(R.id.tv_wallet_amount)).getText().toString());
    }

    @Test
    public void logoutFromTheAccountScreenClearsTheUserAndShowsSignIn() {
        ProfileFragment profile = openProfile(new String[1]);
        // Waits until the branch info is loaded before the account screen is opened.
        Host.waitUntil(() -> User.getLoginUser().getBranchInfo() != null);
        profile.getView().findViewById(R.id.user_info_view).performClick();
        Activity host = profile.getActivity();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next(host, UserInfoActivity.class)).setup().get();
        // Exit asks for confirmation in a DialogFragment; confirming clears the user and routes to
        // sign-in.
        info.findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(BaseDialogBuilder.DEFAULT_TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(User.getLoginUser());
        // The sign-in intent must carry isLogoutInto set to true.
        assertTrue(next(info, LoginNewActivity.class).getBooleanExtra("isLogoutInto", false));
    }
}
