/*
 * Drives the account screens under Robolectric end to end. Each test signs in through Host or
 * through helpers imported from UserScreensTest, clicks the real view that launches the next
 * screen, then builds that screen from the intent the previous one recorded, because Robolectric
 * records started activities instead of launching them. SMS codes are read back from
 * MerchantServer, and screens started for a result hand it back to their caller with
 * receiveResult. The server comes up once per class and Host.resetRouter runs before every test.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.main.MainFragmentAdapter;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.user.password.ChangePasswordActivity;
import com.telbero.android.merchantapp.user.password.ForgetPasswordActivity;
import com.telbero.android.merchantapp.user.phone.BindPhoneActivity;
import com.telbero.android.merchantapp.user.pincode.PinCodeModifyActivity;
import com.telbero.android.merchantapp.user.view.ProfileFragment;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;

import server.MerchantServer;

import static com.telbero.android.merchantapp.user.UserScreensTest.next;
import static com.telbero.android.merchantapp.user.UserScreensTest.type;
import static com.telbero.android.merchantapp.user.UserScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's own screens: passwords, the store PIN, the phone binding, the mini-program code and the older
 * dashboard page, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshApp() {
        // Runs before every test rather than once per class, so each test begins after the same
        // reset.
        Host.resetRouter();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // next asserts that from started exactly this screen and returns its intent; setup runs
        // create, start and resume, so the views exist on return.
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView and with a
        // NullPointerException if the activity has no such view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks for a code with the screen's button and returns the one the server sent to the mobile. */
    private static String code(Activity activity, String mobile) {
        // The earlier code is read first so the wait can tell a freshly issued code from one left
        // by an earlier request; for a mobile with no code yet, before is null and any non-null
        // code ends the wait.
        String before = MerchantServer.lastSmsCode(mobile);
        activity.findViewById(R.id.btn_code).performClick();
        waitFor(() -> MerchantServer.lastSmsCode(mobile) != null && !MerchantServer.lastSmsCode(mobile).equals(before));
        return MerchantServer.lastSmsCode(mobile);
    }

    /** Taps the entry with this title on one of the profile's menu cards. */
    private static void tapMenu(ProfileFragment profile, int card, String title) {
        // A RecyclerView creates no children until laid out, and here it has no window, so it is
        // measured at exactly 480 wide and at most 800 tall and laid out by hand.
        RecyclerView menu = profile.getView().findViewById(card).findViewById(R.id.menu_recycler);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        // Only the rows laid out within that height are scanned; an entry beyond them ends in the
        // AssertionError below.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View cell = menu.getChildAt(i);
            if (title.contentEquals(((TextView) cell.findViewById(R.id.item_title)).getText())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void changingThePasswordRefusesAWrongOldOneThenTheNewOneSignsIn() {
        // A wrong current password must keep the screen open with the server's error toast; the
        // right one closes it.
        Host.signIn("vendor01", "vendor123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_change_pwd).performClick();
        ChangePasswordActivity change = open(info, ChangePasswordActivity.class);
        type(change, R.id.et_pwd_current, "guess123");
        type(change, R.id.et_pwd_new, "vendor456");
        type(change, R.id.et_pwd_check, "vendor456");
        change.findViewById(R.id.btn_change).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.et_pwd_current, "vendor123");
        // The looper clock moves on a second before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        change.findViewById(R.id.btn_change).performClick();
        waitFor(change::isFinishing);
        User.logout();
        // Signing in with vendor456 after logout proves the server stored the new password.
        assertNotNull(Host.signIn("vendor01", "vendor456"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCodeAndSignsIn() {
        // The reset starts from the login screen's forgotten-password link and, once submitted,
        // leads straight to the main screen signed in.
        LoginNewActivity login = UserScreensTest.openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, "13800000004");
        type(forget, R.id.et_code, code(forget, "13800000004"));
        type(forget, R.id.et_password, "newshop789");
        forget.findViewById(R.id.btn_reset).performClick();
        next(forget, MainActivity.class);
        // The account bound to 13800000004 is expected to be newshop, which the reset signs in.
        assertEquals("newshop", User.getLoginUser().userName);
        User.logout();
        assertNotNull(Host.signIn("newshop", "newshop789"));
    }

    /** Opens the store PIN screen from the profile's menu (the verification token is there by then). */
    private static PinCodeModifyActivity pinScreen(ProfileFragment profile, String pin) {
        // refreshUserHeader reloads the user; the stored pin is compared as the Base64 of the
        // PIN's bytes without line breaks, and a null pin means no PIN is set.
        profile.refreshUserHeader();
        waitFor(() -> Objects.equals(pin == null ? null : Base64.encodeToString(pin.getBytes(), Base64.NO_WRAP), User.getLoginUser().pin));
        // This time the tap is expected to start PinCodeModifyActivity directly, which open
        // asserts.
        tapMenu(profile, R.id.store_card, "我的店码");
        return open(profile.getActivity(), PinCodeModifyActivity.class);
    }

    @Test
    public void theStorePinIsChangedAfterVerifyingThePhoneThenClosedThroughItsDialog() {
        ProfileFragment profile = UserScreensTest.openProfile(new String[1]);
        Activity main = profile.getActivity();
        tapMenu(profile, R.id.store_card, "我的店码");
        // signed in by password: no verification token yet, so the bound phone is verified first
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        // The verification screen is built from the intent the menu tap recorded for a result.
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify.intent).setup().get();
        type(verification, R.id.et_code, code(verification, "13800000001"));
        verification.findViewById(R.id.btn_reset).performClick();
        waitFor(verification::isFinishing);
        // The verification screen's result code is delivered back to main, which then starts the
        // PIN screen built below.
        shadowOf(main).receiveResult(verify.intent, shadowOf(verification).getResultCode(), null);

        PinCodeModifyActivity change = open(main, PinCodeModifyActivity.class);
        assertEquals("修改店码", text(change, R.id.tv_setting));
        // The current PIN 1234 comes from the server's data for this account.
        assertTrue(text(change, R.id.tv_pin_code).endsWith("当前店码 1234"));
        ((EditText) ((ViewGroup) change.findViewById(R.id.gridPasswordView)).getChildAt(1)).setText("2468");
        // The digits were written into the second child of the grid view, an EditText; btn_reset
        // submits them.
        change.findViewById(R.id.btn_reset).performClick();
        waitFor(change::isFinishing);

        PinCodeModifyActivity close = pinScreen(profile, "2468");
        // The new PIN must show when the screen is opened again.
        assertTrue(text(close, R.id.tv_pin_code).endsWith("当前店码 2468"));
        close.findViewById(R.id.tv_pin_close).performClick();
        // Closing asks for confirmation in a dialog with its own positive_button; confirming
        // dismisses it and the screen finishes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_button).performClick();
        assertFalse(confirm.isShowing());
        waitFor(close::isFinishing);

        // With the PIN closed the stored pin is null, so the screen opens in set mode and hides
        // the close link.
        PinCodeModifyActivity set = pinScreen(profile, null);
        assertEquals("设置店码", text(set, R.id.tv_setting));
        assertEquals(View.GONE, set.findViewById(R.id.tv_pin_close).getVisibility());
    }

    @Test
    public void aPhoneIsBoundFromTheAccountScreenAndShownThere() {
        Host.signIn("branch02", "branch123");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // branch02 starts with no bound phone.
        assertEquals("未绑定", text(info, R.id.tv_phone_num));
        info.findViewById(R.id.layout_phone).performClick();
        // The phone row starts BindPhoneActivity for a result; delivering that result back lets
        // the account screen show the new number.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, request.intent).setup().get();
        type(bind, R.id.et_phone, "13900000555");
        type(bind, R.id.et_code, code(bind, "13900000555"));
        bind.findViewById(R.id.btn_bind).performClick();
        waitFor(bind::isFinishing);
        shadowOf(info).receiveResult(request.intent, shadowOf(bind).getResultCode(), null);
        assertEquals("13900000555", text(info, R.id.tv_phone_num));
        // The bound number also lands on the cached user.
        assertEquals("13900000555", User.getLoginUser().bindMobile);
    }

    @Test
    public void theMiniProgramCodeShowsTheBranchAndItsCodeImage() {
        // A one-element array serves as an out-parameter: openProfile writes the picked branch
        // name into it.
        String[] branch = new String[1];
        ProfileFragment profile = UserScreensTest.openProfile(branch);
        tapMenu(profile, R.id.store_card, "小程序码");
        QRCodeActivity qr = open(profile.getActivity(), QRCodeActivity.class);
        assertEquals(branch[0], text(qr, R.id.tv_title));
        ImageView image = qr.findViewById(R.id.iv_qr_code);
        // The code image arrives later, so the test only waits for a drawable to be set.
        waitFor(() -> image.getDrawable() != null);
    }

    /** A host for the older dashboard page, which wants its activity to take the vendor info. */
    public static class DashboardHost extends BaseActivity implements DashBoradFragment.OnVendorListener {
        /**
         * The vendor info is ignored here; the test reads what the page shows in its views
         * instead.
         */
        @Override
        public void onVendor(VendorInfoData vendor) {
        }
    }

    @Test
    public void theOlderDashboardShowsTheAccountAndCallsItsContact() {
        Host.signIn("branch01", "branch123");
        DashboardHost host = Robolectric.buildActivity(DashboardHost.class).setup().get();
        // Item 2 of the main adapter is the dashboard page; commitNow attaches it at once, so its
        // views exist before the assertions.
        Fragment page = new MainFragmentAdapter(host.getSupportFragmentManager()).getItem(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("悦享咖啡(静安店)", text(host, R.id.tv_user_name));
        assertEquals("门店账号：branch01", text(host, R.id.tv_user_account));
        assertEquals("悦享咖啡(静安店)", text(host, R.id.tv_merchant_name));
        // For this branch account the financial management row is expected hidden.
        assertEquals(View.GONE, host.findViewById(R.id.layout_financial_manage).getVisibility());
        // The PIN status is filled in later than the other fields, hence a wait instead of an
        // assertion.
        waitFor(() -> "已开启".equals(text(host, R.id.tv_pin_code)));

        host.findViewById(R.id.layout_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The contact dialog is a DialogFragment under the library's default tag; the idle before
        // lets its transaction run.
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(BaseDialogBuilder.DEFAULT_TAG);
        AlertDialog call = (AlertDialog) dialog.getDialog();
        assertEquals("刘经理，13700000002", shadowOf(call).getMessage().toString());
        // Confirming starts a dial intent carrying a tel: URI, not a direct call.
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000002", dial.getDataString());
    }
}
