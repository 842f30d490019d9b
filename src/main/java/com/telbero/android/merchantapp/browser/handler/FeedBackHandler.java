/*
 * Shows native alerts and toasts that the web page asks for. For showAlert, handle() passes the
 * top activity, message and callback to showAlertDialog on the main thread. That method builds an
 * AlertDialog from the message's title, content, cancelable flag and up to two buttons. The
 * callback gets a tapped button's JSON, or null on cancel; toasts, the default button and the
 * early returns answer nothing.
 */
package com.telbero.android.merchantapp.browser.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.vendor.RpcEngine;
import com.telbero.android.merchantapp.base.tools.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackHandler implements MethodHandler {
    @Override
    public Result handle(Message message, Callback callback) {
        Result result = new Result();
        // A null name returns before handled is set to true, so the fresh Result is passed back
        // unchanged.
        if (message.getHandlerName() == null) {
            return result;
        }
        result.handled = true;
        String name = message.getHandlerName();
        switch (name) {
            case "showAlert":
                Activity activity = BaseApplication.getInstance().getTopActivity();
                // With no top activity the alert is dropped and the callback is never answered.
                if (activity != null) {
                    // A finishing activity cannot host a dialog, so in that case the alert is
                    // silently dropped. The dialog is built on the main thread, not the page's
                    // JavaBridge thread.
                    if (!activity.isFinishing()) {
                        RpcEngine.postToMain(() -> showAlertDialog(activity, message, callback));
                    }
                }
                break;
            case "showToast":
                JSONObject toast = message.data;
                if (toast != null) {
                    String content = toast.optString("content", "");
                    // Empty or missing content shows nothing; in every case this branch leaves the
                    // callback unanswered.
                    if (!TextUtils.isEmpty(content)) {
                        ToastUtils.showToast(content);
                    }
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }

    private void showAlertDialog(Activity activity, Message message, final Callback callback) {
        JSONObject alert = message.data;
        // Missing data or empty content returns before any dialog is built, leaving the callback
        // unanswered.
        if (alert == null) return;
        String title = alert.optString("title");
        String content = alert.optString("content");
        // Cancelable unless the page sends false, and cancelling reaches the cancel listener
        // below.
        boolean cancelable = alert.optBoolean("cancelable", true);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        final JSONArray btns = alert.optJSONArray("btns");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setMessage(content);
        if (btns == null || btns.length() <= 0) {
            // The default button has no listener, so tapping it closes the dialog without
            // answering the page.
            builder.setPositiveButton("确定", null);
        } else {
            // Counts every entry, usable or not. For [{...}, "x"] the length is 2, so the first
            // object becomes a negative button and no positive button is added.
            int btnsLength = btns.length();
            // Only the first two buttons are used. With two or more, the first becomes negative
            // and the second positive.
            boolean added = false;
            for (int i = 0; i < Math.min(2, btns.length()); i++) {
                // optJSONObject returns null for a non-object entry, and such an entry is skipped.
                final JSONObject btn = btns.optJSONObject(i);
                if (btn == null) continue;
                added = true;
                if (i == 0) {
                    if (btnsLength == 1) {
                        builder.setPositiveButton(btn.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onSuccess(btn.toString());
                            }
                        });
                    } else {
                        builder.setNegativeButton(btn.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.onSuccess(btn.toString());
                            }
                        });
                    }
                } else {
                    // Reached with i equal to 1; if entry 0 was not an object, this is the only
                    // button, still on the positive side.
                    builder.setPositiveButton(btn.optString("text", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onSuccess(btn.toString());
                        }
                    });
                }
            }
            // No usable entry: the default confirm button, so the dialog can always be closed.
            if (!added) {
                builder.setPositiveButton("确定", null);
            }
        }
        // Cancelling answers success with null, which the page can tell apart from a button's
        // JSON.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.onSuccess(null);
            }
        });
        builder.show();
    }
}
