/*
 * Checks that a service link handled by JumpService opens a dialog fragment tagged "service" over
 * the activity built just before it, that the dialog's phone text is filled, and that its close
 * button removes it.
 */
package com.telbero.android.merchantapp;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.welnelin.telbero.common.JumpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPluginTest {

    @Test
    public void serviceLinkShowsTheContactDialogOverTheTopScreen() {
        LoginNewActivity top = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        JumpService.handleUrl("https://m.shop.example/service");
        // The dialog is added through the fragment manager, not at once, so the main looper runs
        // until the tag is found.
        Host.waitUntil(() -> top.getSupportFragmentManager().findFragmentByTag("service") != null);

        DialogFragment dialog = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("service");
        assertTrue(dialog.isAdded());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.telText)).getText().toString().startsWith("客服电话"));
        dialog.getView().findViewById(R.id.closeButton).performClick();
        // Dismissal is also applied later, so the test waits for the tag to disappear.
        Host.waitUntil(() -> top.getSupportFragmentManager().findFragmentByTag("service") == null);
    }
}
