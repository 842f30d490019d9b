package com.telbero.android.merchantapp;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.httprequest.ConfigRequest;
import com.telbero.android.merchantapp.httprequest.LoginRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Merchant;
import com.telbero.android.merchantapp.model.User;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import server.MerchantServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: the stand-in server behind the app's API setting, and waiting on the main looper.
 */
public final class Host {

    private static MerchantServer server;

    private Host() {
    }

    /** Starts the stand-in server once and points the app's API root at it. */
    public static MerchantServer server() {
        if (server == null) {
            server = MerchantServer.start();
            System.setProperty("merchant.api.root", server.root());
        }
        return server;
    }

    /** Signs in the way the sign-in screen does: LoginRequest, then the user is saved; returns the saved user. */
    public static User signIn(String account, String password) {
        final AtomicBoolean done = new AtomicBoolean();
        LoginRequest request = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> envelope) {
                if (envelope.isSuccess() && envelope.data != null) {
                    envelope.data.saveUser();
                }
                done.set(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                done.set(true);
            }
        });
        request.setAccount(account);
        request.setPassword(password);
        request.execute(null);
        waitUntil(done::get);
        return User.getLoginUser();
    }

    /** Signs in and keeps the merchant chosen, as the merchant picker leaves a brand; returns the saved user. */
    public static User signInAt(String account, String password, Merchant merchant) {
        User user = signIn(account, password);
        user.choseMerchant = merchant;
        user.saveUser();
        return user;
    }

    /** Loads the config the way the splash screen does. */
    public static void loadConfig() {
        final AtomicBoolean done = new AtomicBoolean();
        new ConfigRequest(new DataCallback<Envelope<Config>>() {
            @Override
            public void onSuccess(Envelope<Config> envelope) {
                envelope.data.saveConfig();
                done.set(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                done.set(true);
            }
        }).execute(null);
        waitUntil(done::get);
    }

    /**
     * For a test after the first in its class: the router keeps the first test's Application and the main-thread
     * executor its looper queue, as they would for the one process on a device.
     */
    public static void resetRouter() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
            java.lang.reflect.Field executors = com.welnelin.android.arch.platform.executor.TaskExecutors.class.getDeclaredField("instance");
            executors.setAccessible(true);
            executors.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, letting network replies arrive; fails after a minute. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                looper.idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action with the API root at a closed port, so its requests fail as without a network; waits for the failure's toast. */
    public static void offline(Runnable action) throws IOException {
        String root = System.getProperty("merchant.api.root");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("merchant.api.root", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        int toasts = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        System.setProperty("merchant.api.root", root);
    }
}
