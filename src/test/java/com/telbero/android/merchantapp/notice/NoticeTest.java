/*
 * Drives the notice tab through Robolectric. The first test opens the main screen with a branch
 * account, clicks the second navigation item and checks the page its fragment loads. It then hands
 * a link to that page's WebViewClient and checks that the client intercepts it and starts
 * NoticeDescriptionActivity with the link as the "url" extra. The second test builds the detail
 * screen directly and checks that a tel: link is held until the positive button of a
 * SimpleDialogFragment is pressed, after which an ACTION_VIEW intent for the number is started.
 */
package com.telbero.android.merchantapp.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.main.MainActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notice tab: the notice page, links leaving it open the detail screen, whose phone links ask
 * before dialling.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Runs once before either test, so every Host.server().root() lookup below goes to the same
     * server object.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void noticeTabLoadsTheNoticePageAndOpensForeignLinksInTheDetailScreen() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        ((ViewGroup) main.findViewById(R.id.navigation_layout)).getChildAt(1).performClick();
        // The click above went to child index 1 of navigation_layout, and the fragment tagged
        // "nav-scheme-1" is the one it shows. Its page must already carry cityid=21 on the first
        // load.
        WebView page = main.getSupportFragmentManager().findFragmentByTag("nav-scheme-1").getView().findViewById(R.id.webView);
        assertEquals(Host.server().root() + "web/notice.html?cityid=21", shadowOf(page).getLastLoadedUrl());

        String link = Host.server().root() + "web/notice-6001.html";
        // A true return means the WebView does not load the link itself; the only visible effect
        // is the activity start recorded on the main screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDescriptionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(link, detail.getStringExtra("url"));

        // The recorded intent is reused unchanged, so the detail screen has to load exactly the
        // url extra the notice tab put in it.
        NoticeDescriptionActivity activity = Robolectric.buildActivity(NoticeDescriptionActivity.class, detail).setup().get();
        assertEquals(link, shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void phoneLinkInTheDetailAsksBeforeDialling() {
        Intent intent = new Intent().putExtra("url", Host.server().root() + "web/notice-6001.html");
        NoticeDescriptionActivity activity = Robolectric.buildActivity(NoticeDescriptionActivity.class, intent).setup().get();
        // The dialog is shown through a fragment transaction, so the main looper is idled before
        // the fragment list is searched for it.
        assertTrue(shadowOf(activity.webview).getWebViewClient().shouldOverrideUrlLoading(activity.webview, "tel:4000000000"));
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogFragment ask = null;
        // The last SimpleDialogFragment in the list wins. If none is present, ask stays null and
        // the button lookup below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleDialogFragment) ask = (SimpleDialogFragment) fragment;
        }
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the click handler run and record the dial intent before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4000000000"), dial.getData());
    }
}
