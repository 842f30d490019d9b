/*
 * Receives batched calls from the WebView's script through callNative, parses them into Messages
 * and answers each through a Callback bound to its callback id. Each message is first offered to
 * the statically registered MethodHandlers; if none claims it, showToast and showAlert are served
 * here against the held Activity, and every other name goes to the BridgeHandler given to the
 * constructor. Answers reach the page through that handler's sendEvent. The references are weak,
 * so a collected Activity or handler drops the matching work without an answer.
 */
package com.welnelin.android.browser.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.browser.bridge.handler.BridgeHandler;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.vendor.RpcEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class NativeBridge {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;
    private final WeakReference<BridgeHandler> handlerRef;
    /**
     * Static, so handlers registered once serve every bridge instance, tried in registration
     * order; registering the same handler twice makes it run twice.
     */
    private static final ArrayList<MethodHandler> handlers = new ArrayList<>();

    public static void registerHandler(MethodHandler handler) {
        handlers.add(handler);
    }

    public NativeBridge(Activity activity, WebView webView,
                        BridgeHandler handler) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
        handlerRef = new WeakReference<>(handler);
    }

    /**
     * The WebView calls this from script on a thread other than the main thread, which is why the
     * UI work below goes through post.
     */
    @JavascriptInterface
    public void callNative(String data) {
        Timber.d("handle message: %s", data);
        ArrayList<Message> messages = Message.parseAll(data);
        for (Message message : messages) {
            // The handler is read from its weak reference once per message, so each callback keeps
            // whatever handler was alive at that moment, possibly null.
            Callback callback = createCallback(handlerRef.get(),
                    message.callbackId);
            handleMessage(message, callback);
        }
    }

    private Callback createCallback(
            final BridgeHandler handler,
            final String callbackId) {
        // Subclass whose respond posts status and data with the callback id to the handler's
        // sendEvent; a callback made with a null handler answers nobody.
        return new Callback(handler, callbackId) {
            @Override
            public void respond(final String status, final String data) {
                super.respond(status, data);
                if (handler != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEvent(callbackId, status, data);
                        }
                    });
                }
            }
        };
    }

    private void post(Runnable runnable) {
        RpcEngine.postToMain(runnable);
    }

    /**
     * Offers the message to the registered handlers; the Flutter page's handlers answer through it
     * too.
     */
    public static MethodHandler.Result dispatch(Message message, Callback callback) {
        MethodHandler.Result result;
        // Returns the first handled Result, so later handlers never see a message an earlier one
        // claimed; a null or unhandled Result moves on, and null overall means nobody took it.
        for (MethodHandler handler : handlers) {
            result = handler.handle(message, callback);
            if (result != null && result.handled) {
                return result;
            }
        }
        return null;
    }

    private void handleMessage(final Message message, final Callback callback) {
        MethodHandler.Result result = dispatch(message, callback);
        if (result != null && result.handled) {
            Timber.d("handled %s", message.getHandlerName());
            return;
        }
        // Messages from parseAll carry an empty string rather than null for a missing name, and an
        // empty name falls to default.
        switch (message.getHandlerName()) {
            // These names and any unknown one all reach the BridgeHandler through
            // callback.dispatch, run via post rather than on the calling thread.
            case "getAppConfig":
            case "setStorage":
            case "getStorage":
            case "switchTab":
            case "navigateTo":
            case "showShare": {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dispatch(message);
                    }
                });
                break;
            }
            case "showToast": {
                final Activity activity = activityRef.get();
                // A missing or finishing Activity drops the toast, and no answer is sent to the
                // page.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty or absent content shows nothing; showToast never answers the
                        // callback.
                        String content = message.optString("content", null);
                        if (!TextUtils.isEmpty(content)) {
                            Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            }
            case "showAlert": {
                final Activity activity = activityRef.get();
                // As with the toast, no usable Activity means no dialog and no answer.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(activity, message, callback);
                    }
                });
                break;
            }
            default: {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.dispatch(message);
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds the dialog from data's title, content, cancelable (default true) and btns; without
     * data or content nothing is shown and the callback is never answered.
     */
    private void showDialog(Activity activity, Message message,
                            final Callback callback) {
        if (message.data == null) {
            return;
        }
        String title = message.data.optString("title");
        String text = message.data.optString("content");
        boolean cancelable = message.data.optBoolean("cancelable", true);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONArray buttons = message.data.optJSONArray("btns");
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(cancelable);
        builder.setMessage(text);
        // With no btns, a single default positive button answers success with no data.
        if (buttons == null || buttons.length() <= 0) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.respond("success", null);
                }
            });
        } else {
            // Only the first two btns are used: one button becomes positive, while with two the
            // first becomes negative and the second positive, e.g. [Cancel, OK] puts Cancel on the
            // negative side. Each click answers success with that button's JSON, so the page tells
            // buttons apart by data, not status.
            int count = Math.min(2, buttons.length());
            for (int index = 0; index < Math.min(2, buttons.length()); index++) {
                final JSONObject button = buttons.optJSONObject(index);
                if (index == 0) {
                    if (count == 1) {
                        builder.setPositiveButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.respond("success", button.toString());
                            }
                        });
                    } else if (count == 2) {
                        builder.setNegativeButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.respond("success", button.toString());
                            }
                        });
                    }
                } else {
                    builder.setPositiveButton(button.optString("text", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.respond("success", button.toString());
                        }
                    });
                }
            }
        }
        // When the user cancels a cancelable dialog, it also answers success, with null data
        // instead of a button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.respond("success", null);
            }
        });
        builder.show();
    }
}
