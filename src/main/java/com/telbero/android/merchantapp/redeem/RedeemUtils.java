/*
 * Sends a redeem code to the server through one shared RedeemRequest and turns the reply into
 * dialogs for the merchant. Each entry point detaches any pending request and builds a new one
 * whose callback switches on envelope.status.code. It then sets the code, marks scanned codes with
 * type "qrcode" and executes the request against the activity. Status branches pick title and
 * message strings, filling in branch name, item name and formatted times from the RedeemResult,
 * and hand them to showDialog or showDialogForFragment. Those helpers build a non-cancelable
 * SimpleDialogFragment and notify the FinishWithoutDialog listener as soon as the dialog is shown.
 */
package com.telbero.android.merchantapp.redeem;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.util.ToastUtils;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.httprequest.RedeemRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.RedeemResult;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class RedeemUtils {
    /**
     * Callback that callers pass to redeem or redeemWithFragment; every use in this class checks
     * it for null first, so callers may pass null.
     */
    public interface FinishWithoutDialog{
        void onSuccess();
        void onFailure();
    }

    /**
     * Shared by both entry points, so starting either kind of redeem first detaches whichever
     * request was stored before; cancelRequest works on the same field.
     */
    private static RedeemRequest redeemRequest;
    /**
     * Detaches the stored request, if any, but keeps the reference, so a later redeem detaches it
     * again before replacing it.
     */
    public static void cancelRequest() {
        if (redeemRequest != null)
            redeemRequest.detach();
    }

    /**
     * Activity-only variant that sends results to showDialog, whose dialog listener is the
     * activity itself; a null activity makes both callbacks return without telling the listener
     * anything.
     */
    @Deprecated
    public static void redeem(final BaseActivity activity, String redeemCode, final boolean scanned,
                              final FinishWithoutDialog listener) {
        if (redeemRequest != null)
            redeemRequest.detach();
        redeemRequest = new RedeemRequest(new DataCallback<Envelope<RedeemResult>>() {
            @Override
            public void onSuccess(Envelope<RedeemResult> envelope) {
                if (activity == null)
                    return;
                // envelope.data is read before the switch but only dereferenced in the branches
                // that format branch, item or time fields; 40009, 40012 and the default use only
                // strings and the status message.
                RedeemResult redeemResult = envelope.data;
                // Each listed status maps to one title resource; only 40010 and 40011 add a time,
                // formatted from redeemTime and expireTime respectively.
                switch (envelope.status.code) {
                    case 40009:
                        showDialog(activity, activity.getString(R.string.redeem_not_found_title),null,
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40010:
                        showDialog(activity, activity.getString(R.string.redeem_used_title),
                                activity.getString(R.string.redeem_used_message,
                                        redeemResult.branchName, redeemResult.itemName,
                                        FormatterUtils.formatTime(redeemResult.redeemTime)),
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40011:
                        showDialog(activity, activity.getString(R.string.redeem_expired_title),
                                activity.getString(R.string.redeem_expired_message,
                                        redeemResult.branchName, redeemResult.itemName,
                                        FormatterUtils.formatTime(redeemResult.expireTime)),
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40012:
                        showDialog(activity, activity.getString(R.string.redeem_not_allowed_title),
                                envelope.getMesage(), activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 10000:
                        showDialog(activity, activity.getString(R.string.redeem_success_title),
                                activity.getString(R.string.redeem_success_message, redeemResult.branchName, redeemResult.itemName),
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        // Usage tracking runs only for this status, after the dialog is requested,
                        // with scanned passed to trackRedeemType.
                        UmengUtils.trackRedeemType(scanned);
                        break;
                    default:
                        // Unlisted statuses use the server's status message as the dialog title
                        // and show no body.
                        showDialog(activity, envelope.status.message, null,
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        if (listener != null)
                            listener.onFailure();
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                if (activity == null)
                    return;
                // Request errors only show a toast with the message; errCode is not used in this
                // variant.
                activity.makeToast(errMessage);
                if (listener != null)
                    listener.onFailure();
            }
        });
        // Code and type are set before execute; a code that was not scanned leaves the type unset
        // here.
        redeemRequest.setCode(redeemCode);
        if (scanned)
            redeemRequest.setType("qrcode");
        redeemRequest.execute(activity);
    }

    /**
     * Fragment variant that sends results to showDialogForFragment so that the fragment can
     * receive the dialog buttons; the 10000 status instead gets its own AlertDialog with an extra
     * button for the order.
     */
    public static void redeemWithFragment(final BaseActivity activity, final Fragment fragment,
                                          String redeemCode, final boolean scanned,
                                          final FinishWithoutDialog listener) {
        if (redeemRequest != null)
            redeemRequest.detach();
        redeemRequest = new RedeemRequest(new DataCallback<Envelope<RedeemResult>>() {
            @Override
            public void onSuccess(Envelope<RedeemResult> envelope) {
                // Unlike redeem, a null activity still reaches the listener as onFailure and shows
                // a fixed toast through ToastUtils, which needs no activity.
                if (activity == null) {
                    if (listener != null)
                        listener.onFailure();
                    ToastUtils.show("未知错误，请重启APP");
                    return;
                }
                // Final because the neutral button's click listener reads orderUrl after this
                // callback has returned.
                final RedeemResult redeemResult = envelope.data;
                switch (envelope.status.code) {
                    case 40009:
                        showDialogForFragment(activity, fragment, activity.getString(R.string.redeem_not_found_title),
                                null, activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40010:
                        showDialogForFragment(activity, fragment, activity.getString(R.string.redeem_used_title),
                                activity.getString(R.string.redeem_used_message,
                                        redeemResult.branchName, redeemResult.itemName,
                                        FormatterUtils.formatTime(redeemResult.redeemTime)),
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40011:
                        showDialogForFragment(activity, fragment, activity.getString(R.string.redeem_expired_title),
                                activity.getString(R.string.redeem_expired_message,
                                        redeemResult.branchName, redeemResult.itemName,
                                        FormatterUtils.formatTime(redeemResult.expireTime)),
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 40012:
                        showDialogForFragment(activity, fragment, activity.getString(R.string.redeem_not_allowed_title),
                                envelope.getMesage(), activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                    case 10000:
                        // The listener hears onSuccess before the dialog appears;
                        // setCancelable(false) blocks back and outside touches, so only one of the
                        // two buttons closes it.
                        if (listener != null)
                            listener.onSuccess();
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.redeem_success_title))
                                .setMessage(activity.getString(R.string.redeem_success_message,
                                        redeemResult.branchName, redeemResult.itemName))
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.redeem_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (listener != null)
                                                    listener.onFailure();
                                            }
                                        })
                                .setNeutralButton("查看订单", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the result's order URL through JumpService, then
                                        // notifies the listener.
                                        JumpService.handleUrl(redeemResult.orderUrl);
                                        if (listener != null)
                                            listener.onFailure();
                                    }
                                })
                                .show();
                        UmengUtils.trackRedeemType(scanned);
                        break;
                    default:
                        showDialogForFragment(activity, fragment, envelope.status.message, null,
                                activity.getString(R.string.redeem_ok), scanned, listener);
                        break;
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // The toast runs before the activity check, so it appears even with a null
                // activity; the text joins message and code, e.g. "timeout" and 504 give
                // "timeout(504)".
                ToastUtils.show(String.format("%s(%s)", errMessage, errCode));
                if (activity == null)
                    return;
                if (listener != null)
                    listener.onFailure();
                // The same text is repeated in a cancelable AlertDialog whose single button has no
                // handler, so pressing it only closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("核销出现问题")
                        .setMessage(String.format("%s(%s)", errMessage, errCode))
                        .setPositiveButton("知道了", null)
                        .show();
            }
        });
        redeemRequest.setCode(redeemCode);
        if (scanned)
            redeemRequest.setType("qrcode");
        redeemRequest.execute(activity);
    }

    /**
     * Fragment variant of showDialog. The dialog listener is the fragment, when it implements
     * ISimpleDialogListener. It also passes setRequestCode(10) to the builder, which showDialog does not.
     */
    private static void showDialogForFragment(BaseActivity activity, Fragment fragment, String title,
            String msg, String button, boolean isScanCode, FinishWithoutDialog listener) {
        // TextUtils.isEmpty is true for both null and "", so the 40009 and default statuses, which
        // pass null, take this branch and get a dialog without a body.
        if (TextUtils.isEmpty(msg))
        {
           SimpleDialogFragment.SimpleDialogBuilder builder =  SimpleDialogFragment
                    .createBuilder(activity,
                            activity.getSupportFragmentManager())
                    .setTitle(title)
                    .setNegativeButtonText(button)
                    .setRequestCode(10)
                    .setCancelable(false);
           // Only for scanned codes does the dialog get a second button, using the same label, and
           // the setNegativeButtonText(R.string.redeem_continue_scan) setting. Results from its buttons go to the listener set here.
           if (isScanCode)
           {
               builder.setPositiveButtonText(button);
               builder.setNegativeButtonText(R.string.redeem_continue_scan);
               // Without a scanned code no listener is set here, so the single negative button
               // reports to no callback from this method.
               if (fragment instanceof ISimpleDialogListener)
                   builder.setListener((ISimpleDialogListener) fragment);
           }
           builder.show();
        }
        else
        {
            // Same builder as the branch above plus setMessage; the two branches differ only in
            // whether a body is set.
            SimpleDialogFragment.SimpleDialogBuilder builder =  SimpleDialogFragment
                    .createBuilder(activity,
                            activity.getSupportFragmentManager())
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButtonText(button)
                    .setRequestCode(10)
                    .setCancelable(false);
            if (isScanCode)
            {
                builder.setPositiveButtonText(button);
                builder.setNegativeButtonText(R.string.redeem_continue_scan);
                if (fragment instanceof ISimpleDialogListener)
                    builder.setListener((ISimpleDialogListener) fragment);
            }
            builder.show();
        }
        // onSuccess fires as soon as show() returns, whatever the status and before any button is
        // pressed.
        if (listener != null)
            listener.onSuccess();
    }

    /**
     * 公共提示框
     * @param isScanCode 是否需要开启扫码
     */
    private static void showDialog(BaseActivity activity, String title,
                                   String msg, final String button, final boolean isScanCode, FinishWithoutDialog listener) {
        // Same split as showDialogForFragment: a null or empty msg gives a title-only dialog.
        if (TextUtils.isEmpty(msg)) {
            SimpleDialogFragment.SimpleDialogBuilder builder =  SimpleDialogFragment
                    .createBuilder(activity,
                            activity.getSupportFragmentManager())
                    .setTitle(title)
                    .setNegativeButtonText(button)
                    .setCancelable(false);

            if (isScanCode) {
                builder.setPositiveButtonText(button);
                builder.setNegativeButtonText(R.string.redeem_continue_scan);
                // Here the activity, not a fragment, receives the button results, and only when it
                // implements ISimpleDialogListener.
                if (activity instanceof ISimpleDialogListener)
                    builder.setListener((ISimpleDialogListener) activity);
            }
            builder.show();
        } else {
            SimpleDialogFragment.SimpleDialogBuilder builder =  SimpleDialogFragment
                    .createBuilder(activity,
                            activity.getSupportFragmentManager())
                    .setTitle(title)
                    .setMessage(msg)
                    .setNegativeButtonText(button)
                    .setCancelable(false);
            if (isScanCode) {
                builder.setPositiveButtonText(button);
                builder.setNegativeButtonText(R.string.redeem_continue_scan);
                if (activity instanceof ISimpleDialogListener)
                    builder.setListener((ISimpleDialogListener) activity);
            }
            builder.show();
        }
        // As in showDialogForFragment, the listener is told onSuccess once show() returns, for
        // every status routed here.
        if (listener != null)
            listener.onSuccess();
    }
}
