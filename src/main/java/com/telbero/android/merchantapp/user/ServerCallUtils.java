/*
 * Shows the customer-service dialog, and the dialogs for calling the merchant's business contact,
 * on top of an activity or a listening fragment. The public entry points share the private builder
 * and showService helpers, and the service text is built from the cached local config. The button
 * callbacks go to the activity or fragment passed in, and the fragment variants tell their dialogs
 * apart by request code.
 */
package com.telbero.android.merchantapp.user;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Contact;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class ServerCallUtils {

    /**
     * Does nothing when no local config is cached. The listener is attached only if the activity
     * implements ISimpleDialogListener, so otherwise button presses get no callback from this
     * method.
     */
    public static void showServiceDialog(BaseActivity activity) {
        if (Config.getLocalConfig() != null) {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager());
            if (activity instanceof ISimpleDialogListener) builder.setListener((ISimpleDialogListener) activity);
            showService(builder);
        }
    }

    /**
     * Fills a builder from either entry point with the service title, the text from
     * getServiceText, and a call button and a cancel button, then shows it.
     */
    private static void showService(SimpleDialogFragment.SimpleDialogBuilder builder) {
        builder.setTitle(R.string.server_call_title)
                .setMessage(getServiceText())
                .setPositiveButtonText(R.string.server_call_negative)
                .setNegativeButtonText(R.string.cancel)
                .show();
    }

    /**
     * The service dialog for a fragment that listens: its call button reaches the fragment with
     * request code BUTTON_POSITIVE. Like showServiceDialog, nothing shows without a cached config.
     */
    public static <F extends Fragment & ISimpleDialogListener> void callHotline(F fragment) {
        if (Config.getLocalConfig() != null) {
            showService(builder(fragment, DialogInterface.BUTTON_POSITIVE));
        }
    }

    /**
     * The merchant's business contact: its call button reaches the fragment with request code
     * BUTTON_NEGATIVE.
     */
    public static <F extends Fragment & ISimpleDialogListener> void callContact(F fragment, Contact contact) {
        builder(fragment, DialogInterface.BUTTON_NEGATIVE).setTitle(R.string.title_contact)
                .setMessage(contact.name + "，" + contact.mobile)
                .setPositiveButtonText(R.string.btn_call)
                .setNegativeButtonText(R.string.cancel)
                .show();
    }

    /**
     * No business contact: a notice with one button.
     */
    public static <F extends Fragment & ISimpleDialogListener> void callWithoutContact(F fragment) {
        builder(fragment, 0).setTitle(R.string.title_contact)
                .setMessage(R.string.business_staff_empty)
                .setPositiveButtonText(R.string.business_btn_confirm)
                .show();
    }

    /**
     * Builds on the fragment's activity with its parent fragment manager and makes the fragment
     * the listener. The request code is what lets one fragment tell the hotline, contact and
     * no-contact dialogs apart in its callbacks.
     */
    private static <F extends Fragment & ISimpleDialogListener> SimpleDialogFragment.SimpleDialogBuilder builder(F fragment, int requestCode) {
        return SimpleDialogFragment.createBuilder(fragment.getActivity(), fragment.getParentFragmentManager())
                .setListener(fragment)
                .setRequestCode(requestCode);
    }

    /**
     * Reads serviceTime and the phone number from Config.getLocalConfig() without a null check, so
     * callers must make sure a config is cached, as showServiceDialog and callHotline do.
     */
    public static String getServiceText() {
        String temp = FormatterUtils.toText(
                FormatterUtils.normalize(ResourceUtils.getFormattedString(R.string.server_call_content, Config.getLocalConfig().serviceTime, Config.getLocalConfig().getTel())));
        // wide screens keep the text on one line, narrow ones break after each comma
        if (PhoneUtils.getScreenWidth() > 540) {
            // For example "a,b" becomes "a, b" here.
            return temp.replace(",", ", ");
        } else {
            // And here "a,b" becomes "a, " and "b" on a new line.
            return temp.replace(",", ", \n");
        }

    }
}
