/*
 * Runnable entry that runs its one Robolectric test through JUnit and prints a walk-through of the
 * app's start: the server root, the splash texts, the consent dialog if showing, and the screen
 * the splash opens with its visible texts. main prints each failure's trace and exits with 0 only
 * when the run succeeded. The test taps agree when a consent dialog is showing, waits until the
 * splash starts a screen or finishes, then builds that screen from the recorded intent.
 */
package com.telbero.android.merchantapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the host's part only. Starts the stand-in server, launches the launcher activity as Android
 * would (the manifest's Application first), lets the splash run out and prints where it lands and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Set before the run starts, so Robolectric reads it when the runner is created; false
        // makes it instrument the Android jars itself.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Running the class through JUnitCore applies its RunWith runner, so the test gets a
        // Robolectric environment even when started from main.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before Robolectric creates the Application, so that its HttpUtils.init takes the stand-in's root. */
    @BeforeClass
    public static void server() {
        System.out.println("server: " + Host.server().root());
    }

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("launched: " + splash.getClass().getSimpleName() + " " + texts(splash.getWindow().getDecorView()));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("dialog: " + texts(consent.getWindow().getDecorView()));
            View agree = consent.findViewById(R.id.tv_agree);
            System.out.println("tapping: " + ((TextView) agree).getText());
            agree.performClick();
        }
        // Either outcome ends the wait: a refusal finishes the splash without recording any
        // intent.
        Host.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        // peek keeps the intent recorded on the splash.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        if (next == null) {
            System.out.println("the splash finished without opening a screen");
            return;
        }
        // Robolectric does not start the next activity itself, so it is built here from the
        // recorded intent, which carries its extras along.
        Activity landed = Robolectric.buildActivity(classOf(next), next).setup().get();
        Host.waitUntil(() -> true);
        System.out.println("landed on: " + landed.getClass().getName());
        System.out.println("it shows: " + texts(landed.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The component's class must be an Activity on the classpath; a missing class becomes
            // an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the space before the first bracketed entry; no visible text gives an empty
        // string.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Only the view's own visibility is checked, and a hidden or gone view skips its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; each non-empty text is added as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Depth-first, children in index order, so output follows layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
