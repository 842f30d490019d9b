/*
 * Drives the home tab of the main screen under Robolectric against the test server that Host
 * starts once for the class, with Host's router reset before every test. Each test opens the main
 * screen through MainActivityTest.openMain, or through the splash with branch 101 chosen, and
 * finds the home tab by its fragment tag. It then waits for the data that loads in the background
 * before asserting on views. The scanner tests pull the scanner open with synthetic touch events
 * and read the CameraManager singleton's private camera by reflection. They feed that camera one
 * NV21 preview frame holding a QR code and answer the dialogs that follow through press.
 */
package com.telbero.android.merchantapp.main;

import android.Manifest;
import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.SplashActivity;
import com.telbero.android.merchantapp.model.Merchant;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.msg.view.MessageListActivity;
import com.telbero.android.merchantapp.redeem.RedeemCodeActivity;
import com.telbero.android.merchantapp.redeem.RedeemRecordActivity;
import com.telbero.android.merchantapp.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab of a signed-in branch: its server data, the notice bar, its buttons and the scanner (the host's camera
 * is Robolectric's: no camera unless a test adds one, whose preview frames the test feeds).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    /**
     * Runs once, before any test of the class, so every test talks to the same running server.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Runs before each test, so each test starts from the same router state rather than the one
     * the previous test left.
     */
    @Before
    public void router() {
        Host.resetRouter();
    }

    /**
     * The home tab is the fragment added under the tag "nav-scheme-0". Its view is null until the
     * fragment has created it, which is why openMain idles the main looper before returning.
     */
    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("nav-scheme-0").getView();
    }

    /**
     * Collects the text of every TextView under the view, depth first and in child order, each
     * followed by one space. For example, a group holding TextViews "A" and "B" yields "A B ". A
     * view that is neither a TextView nor a ViewGroup yields "". A TextView's own text ends the
     * walk at that view, and dialog buttons count because they are TextViews.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void showsTheMerchantsDataAndANoticeThatStaysClosed() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        View home = home(main);
        // The title is asserted without waiting, so it is already set from the signed-in merchant
        // when openMain returns.
        assertEquals("悦享咖啡(静安店)", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

        ViewGroup stats = home.findViewById(R.id.ll_spread);
        // The stats row is filled in the background, so the test waits for a first child before
        // reading its name.
        Host.waitUntil(() -> stats.getChildCount() > 0);
        assertEquals("核销数", ((TextView) stats.getChildAt(0).findViewById(R.id.tv_spread_name)).getText().toString());
        RecyclerView actions = home.findViewById(R.id.recycler_view);
        Host.waitUntil(() -> actions.getAdapter().getItemCount() > 0);
        // startsWith is used because texts puts a space after each label, so the first action's
        // label reads "探店 ".
        assertTrue(texts(actions).startsWith("探店 "));
        Host.waitUntil(() -> home.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE);

        View notice = home.findViewById(R.id.rl_notice);
        Host.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("系统升级公告：本周六凌晨维护", ((TextView) home.findViewById(R.id.tv_notice)).getText().toString());
        // A click on the close button hides the notice at once, with no wait. It stores the notice
        // id 6001 as the list "[6001]" under the setting "notice".
        home.findViewById(R.id.rl_notice_cancel).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals("[6001]", PreferenceUtils.getSetting("notice", null));
    }

    @Test
    public void buttonsOpenCodeEntryHistoryAndMessages() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        View home = home(main);
        home.findViewById(R.id.tv_enter_code).performClick();
        // startedActivity takes one intent off the queue each time, so each click is checked
        // against the intent that this click started.
        assertEquals(RedeemCodeActivity.class.getName(), MainActivityTest.startedActivity(main));
        // Runs the main-looper tasks that the first click queued before the second click is made.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_redeem_history).performClick();
        assertEquals(RedeemRecordActivity.class.getName(), MainActivityTest.startedActivity(main));
        home.findViewById(R.id.fl_message).performClick();
        assertEquals(MessageListActivity.class.getName(), MainActivityTest.startedActivity(main));
    }

    @Test
    public void pullingTheScannerOpenWithoutACameraShowsTheFailureDialog() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        // No camera is registered with ShadowCamera in this test. With the permission granted, the
        // scanner gets as far as trying to open a camera, and that attempt is what brings up the
        // failure dialog.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pullScannerOpen(main);
        // dialog(main) stays null until a DialogFragment has created its dialog. The wait comes
        // first so that the window text can then be searched.
        Host.waitUntil(() -> dialog(main) != null);
        assertTrue(texts(dialog(main).getDialog().getWindow().getDecorView()).contains("相机打开失败"));
    }

    @Test
    public void aScannedCodeIsRedeemedOnConfirmOnlyAndThenRefusedAsUsed() throws Exception {
        // Camera id 0 is registered as back-facing before the main screen opens, so the scanner
        // has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Branch 101's name is the one quoted in the confirm dialog text below.
        MainActivity main = openMainWithBranch101();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pullScannerOpen(main);
        String confirm = "请确认兑换门店为\"鲜味餐厅(人民广场店)\"吗？";

        scan("100000000001");
        // button2 is the negative button. Scanning the same code again and then getting a success
        // shows that cancelling redeemed nothing.
        press(confirm, android.R.id.button2); // 取消: nothing redeemed
        scan("100000000001");
        press(confirm, android.R.id.button1);
        // press returns the dialog's texts as they were before the click, so the redeemed item's
        // name can be checked in the success dialog.
        assertTrue(press("核销成功", android.R.id.button1).contains("招牌红烧肉套餐"));

        scan("100000000001"); // the server marked it used
        press(confirm, android.R.id.button1);
        // The open camera is captured before "继续扫码" is pressed. The wait below then needs a
        // different Camera instance, which proves that the scanner reopened the camera rather than
        // keeping the old one.
        Camera used = camera();
        press("券码已被使用", android.R.id.button2);
        Host.waitUntil(() -> camera() != null && camera() != used); // 继续扫码: the scanner looks again
    }

    /** brand01 with its branch 101 chosen, as the merchant picker leaves it, started from the splash; the phone on silent. */
    private static MainActivity openMainWithBranch101() {
        MainActivityTest.privacyAgreedOnASilentPhone();
        Host.signInAt("brand01", "brand123", new Merchant(101, "鲜味餐厅(人民广场店)"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash routes in the background, so the test waits until it has started an activity.
        // It peeks first, because getNextStartedActivity would consume the intent.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // MainActivity is built from the splash's own intent, so any extras the splash set reach
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void pullScannerOpen(MainActivity main) {
        View pull = home(main).findViewById(R.id.pull_down_view);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time and event time t. The finger presses at (100, 10),
        // drags 2990 px down at the same x, and lifts there.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 3000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 3000, 0));
    }

    /**
     * Reads the private field "camera" of the CameraManager singleton. The waits treat null as
     * "not opened yet".
     */
    private static Camera camera() throws ReflectiveOperationException {
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(CameraManager.get());
    }

    /**
     * Holds a QR code of text before the scanner: once the camera previews, one NV21 frame of its preview size, landscape
     * as the sensor gives it, with the code upright on the portrait screen.
     */
    private static void scan(String text) throws Exception {
        // Waiting until the camera is previewing means the preview size is set and a preview
        // callback is in place before the frame is built.
        Host.waitUntil(() -> camera() != null && shadowOf(camera()).isPreviewing());
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // The code is encoded h wide and w tall, that is, portrait, while the frame is w wide and
        // h tall, the landscape shape the sensor gives.
        BitMatrix upright = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, w);
        // NV21 holds w*h luma bytes followed by w*h/2 chroma bytes; for a 640×480 preview that is
        // 307200 + 153600 = 460800 bytes. Filling with 128 leaves the chroma neutral, and every
        // luma byte is overwritten below.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Frame pixel (x, y) takes the bit at column h-1-y and row x of the code, which
                // turns it a quarter turn. For example, frame pixel (0, 0) reads column h-1, row
                // 0, the top-right of the portrait code. Dark modules become luma 0 and light ones
                // 255.
                nv21[y * w + x] = upright.get(h - 1 - y, x) ? 0 : (byte) 255;
            }
        }
        // Hands the frame to whatever preview callback the scanner registered, as if the sensor
        // had delivered it.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Waits for a dialog showing text, presses its button (android.R.id.button1 positive, button2 negative); its texts. */
    private static String press(String text, int button) {
        // Only the latest dialog is checked, so an older dialog still showing the same text cannot
        // satisfy the wait.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The texts are read before the click, because the click can dismiss the dialog.
        String texts = texts(dialog.getWindow().getDecorView());
        dialog.findViewById(button).performClick();
        // Lets the work queued by the click run, such as the next request or a new dialog, before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return texts;
    }

    /**
     * Returns the first DialogFragment that has a dialog, in fragment-manager order. Fragments
     * without one are skipped, and the result is null when none exists yet.
     */
    private static DialogFragment dialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
