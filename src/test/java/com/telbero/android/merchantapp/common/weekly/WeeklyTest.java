/*
 * Robolectric test that drives the weekly report through the stats tab's web page. statsPage opens
 * the main screen, clicks the third navigation child and looks among the attached fragments for an
 * AIOBrowserFragment; webView then searches that fragment's views for the WebView. call passes a
 * one-element JSON message array to the JavaScript interface registered as dwdJsBridge, as page
 * script would. The test then checks the report dialog, the poster copy in the share popup, and
 * saving that poster to the DCIM folder.
 */
package com.telbero.android.merchantapp.common.weekly;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.browser.AIOBrowserFragment;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.main.MainActivityTest;
import com.welnelin.android.browser.bridge.NativeBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly report the stats tab's page asks for: the report dialog, its poster and the poster's share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Signs in, opens the main screen's 经营数据 tab and returns its page. */
    public static WebView statsPage() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        ((ViewGroup) main.findViewById(R.id.navigation_layout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AIOBrowserFragment) {
                return webView(fragment.getView());
            }
        }
        // Reached only when no attached fragment is an AIOBrowserFragment.
        throw new AssertionError("no stats page");
    }

    /**
     * Returns the view itself if it is a WebView, otherwise the first WebView found depth first
     * among its children, or null. A view that is not a ViewGroup fails the loop condition at
     * once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Calls the app's bridge as the page's script does. */
    public static void call(WebView page, String handler, String data) {
        ((NativeBridge) shadowOf(page).getJavascriptInterface("dwdJsBridge"))
                .callNative("[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"c1\",\"data\":" + data + "}]");
        // The message is built by joining strings: data is inserted unquoted, so it must already
        // be a JSON value, and handler is not escaped. Idling afterwards runs any UI work the
        // handler queued, so callers can inspect the result as soon as call returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void reportFromTheStatsPageBecomesAPosterSavedToTheAlbum() {
        Application app = RuntimeEnvironment.getApplication();
        // Write permission is granted up front so that saving to the album is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The logo and QR code URLs point at the test server's root.
        String root = Host.server().root();
        call(statsPage(), "showCustomView", "{\"viewId\":\"weekly\",\"data\":{\"date\":\"2024.06.03-06.09\",\"title\":\"经营周报\","
                + "\"merchant_name\":\"悦享咖啡(静安店)\",\"desc\":\"本周核销 128 单\",\"level\":\"No.12\","
                + "\"logo\":\"" + root + "img/logo-201.png\",\"qrcode\":\"" + root + "img/wx-qr.png\"}}");

        // The showCustomView handler with viewId weekly opens the report dialog, which is the
        // latest dialog.
        Dialog report = ShadowDialog.getLatestDialog();
        View shown = report.findViewById(R.id.view_weekly_poster);
        assertEquals("悦享咖啡(静安店)", text(shown, R.id.tv_name));
        assertEquals("本周核销 128 单", text(shown, R.id.tv_desc));
        // a long level: small first and last character, large middle
        Spanned level = (Spanned) ((TextView) shown.findViewById(R.id.tv_level)).getText();
        assertEquals("No.12", level.toString());
        assertEquals(3, level.getSpans(0, level.length(), AbsoluteSizeSpan.class).length);
        // The dialog's poster hides the QR code block, while the share copy below shows it.
        assertEquals(View.GONE, shown.findViewById(R.id.layout_qrcode).getVisibility());

        // Share closes the dialog and opens a popup that holds a second poster view filled with
        // the same data.
        shown.findViewById(R.id.tv_share).performClick();
        assertFalse(report.isShowing());
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        View poster = panel.getContentView().findViewById(R.id.view_weekly_poster);
        assertEquals("悦享咖啡(静安店)", text(poster, R.id.tv_name));
        assertEquals(View.VISIBLE, poster.findViewById(R.id.layout_qrcode).getVisibility());
        // The poster copy hides its own share button.
        assertEquals(View.GONE, poster.findViewById(R.id.tv_share).getVisibility());

        // WeChat is not installed, so only saving is offered
        RecyclerView icons = panel.getContentView().findViewById(R.id.icon_list);
        // Idling lets the icon list's adapter bind its rows before they are counted and read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, icons.getAdapter().getItemCount());
        assertEquals("保存到相册", text(icons.getChildAt(0), R.id.tv_title));
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs makes sure DCIM exists in Robolectric's external storage, so the save can write
        // there and listFiles returns an array instead of null.
        album.mkdirs();
        icons.getChildAt(0).performClick();
        assertFalse(panel.isShowing());
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        // Only PNG files with the iqg_sh_share_ prefix count; exactly one such file must exist,
        // and it must be non-empty.
        File[] saved = album.listFiles((dir, name) -> name.startsWith("iqg_sh_share_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
