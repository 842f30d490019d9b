/*
 * Runs the main screen's update check under Robolectric against a version entry written into the
 * locally cached config. Each test opens the main screen through MainActivityTest, stores an offer
 * with offer(), calls UpdateUtils, and reads the newest dialog from ShadowDialog. Host.server()
 * must run once before any test so the main screen has a server behind it.
 */
package com.telbero.android.merchantapp.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.main.MainActivityTest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.VersionConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check the main screen runs on start, against the version the cached config offers.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test builds an activity that talks to the server.
        Host.server();
    }

    private static void offer(String json) {
        // The version entry of the cached config is replaced and saved, so the next update check
        // sees this offer instead of whatever the config held.
        Config config = Config.getLocalConfig();
        config.versionConfig = new Gson().fromJson(json, VersionConfig.class);
        config.saveConfig();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the framework id of an alert dialog's message view; the cast
        // fails on a dialog without such a TextView.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void noNewerVersionStaysSilentUnlessAskedThenSaysSo() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        // getLatestDialog is null when no dialog was ever shown, hence the null check before
        // isShowing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // 4.4.9 is expected not to count as newer, so the check that follows must show nothing.
        offer("{\"name\":\"4.4.9\",\"title\":\"新版本\",\"description\":\"修复问题\"}");
        UpdateUtils.checkUpdate(main);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The version entry is cleared only in memory; the check with false is then expected to
        // end in the up-to-date message dialog.
        Config.getLocalConfig().versionConfig = null;
        UpdateUtils.checkUpdateIfNeeded(main, false);
        assertEquals("当前已是最新版本", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void mandatoryUpdateAsksAndConfirmingLeavesTheScreen() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        // force_update marks the offer mandatory; the dialog's message comes from the description,
        // not the title.
        offer("{\"name\":\"4.5.0\",\"title\":\"发现新版本 4.5.0\",\"description\":\"修复了若干问题\",\"force_update\":true,"
                + "\"url\":\"" + Host.server().root() + "apk/app-4.5.0.apk\"}");
        UpdateUtils.checkUpdate(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", message(dialog));
        // A mandatory offer must give no way to decline: the negative button either does not exist
        // or is not visible.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE) == null
                || dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the finishing state can be observed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
