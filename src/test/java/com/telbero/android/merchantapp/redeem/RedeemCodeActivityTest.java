/*
 * Drives RedeemCodeActivity as a branch account by typing codes and pressing the keyboard's Done
 * action. It then reads the title and message arguments of the SimpleDialogFragment shown for the
 * server's answer. The test first checks that the button starts disabled and that an empty field
 * only raises a toast. It then redeems a fresh code twice, and tries an unknown code and one that
 * cannot be redeemed.
 */
package com.telbero.android.merchantapp.redeem;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Typing a code on the redeem screen: the server's verdict in one dialog per outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Types the code, presses the keyboard's Done and returns the title and message of the dialog shown. */
    private static String[] redeem(RedeemCodeActivity activity, String code) {
        EditText field = activity.findViewById(R.id.et_redeem_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The answer arrives asynchronously, so the dialog is polled for until it appears.
        Host.waitUntil(() -> dialog(activity) != null);
        SimpleDialogFragment dialog = dialog(activity);
        Bundle args = dialog.getArguments();
        // Dismissing the dialog and running the pending transactions removes the fragment before
        // the next call searches for one. Without this, dialog() could return the previous
        // verdict.
        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // String.valueOf turns a missing argument into "null" instead of throwing.
        return new String[]{String.valueOf(args.getCharSequence("title")), String.valueOf(args.getCharSequence("message"))};
    }

    /**
     * Returns the first SimpleDialogFragment in the fragment list, or null when none is attached.
     */
    private static SimpleDialogFragment dialog(RedeemCodeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment) return (SimpleDialogFragment) f;
        }
        return null;
    }

    @Test
    public void redeemsAFreshCodeOnceAndRefusesUsedUnknownAndEmptyOnes() {
        Host.signIn("branch01", "branch123");
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        // With the field still empty, the button is disabled.
        assertFalse(activity.findViewById(R.id.btn_redeem).isEnabled());

        ((EditText) activity.findViewById(R.id.et_redeem_code)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty code never reaches the server: it gives a toast and no dialog.
        assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());

        String[] ok = redeem(activity, "200000000001");
        assertEquals("核销成功", ok[0]);
        assertTrue(ok[1], ok[1].contains("拿铁咖啡"));
        // The same code as above, so the order matters. The first call redeemed it and this one
        // must be refused as used.
        assertEquals("券码已被使用", redeem(activity, "200000000001")[0]);
        assertEquals("券码不存在", redeem(activity, "299999999999")[0]);
        assertEquals("无法核销", redeem(activity, "100000000002")[0]);
    }
}
