/*
 * Opens PopularizeActivity directly with a URL extra after a brand sign-in and checks what its
 * WebView gets. The checks are the loaded URL, an MSESSID cookie for the server's host, and an
 * action bar title that follows the title passed to the WebChromeClient. Opening a URL on another
 * host must then leave that host without an MSESSID cookie.
 */
package com.telbero.android.merchantapp.popularize;

import android.content.Intent;
import android.webkit.CookieManager;

import com.telbero.android.merchantapp.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promotion page (nothing routes to it: opened by its intent) runs in the signed-in session.
 */
@RunWith(RobolectricTestRunner.class)
public class PopularizeActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Puts the URL under PopularizeActivity.URL and runs the activity through setup, which
     * creates, starts and resumes it.
     */
    private static PopularizeActivity open(String url) {
        return Robolectric.buildActivity(PopularizeActivity.class, new Intent().putExtra(PopularizeActivity.URL, url)).setup().get();
    }

    @Test
    public void pageGetsTheSessionCookieOfItsHostOnlyAndShowsItsTitle() {
        Host.signIn("brand01", "brand123");
        String url = Host.server().root() + "web/popularize.html";
        PopularizeActivity page = open(url);
        assertEquals(url, shadowOf(page.webview).getLastLoadedUrl());
        // The cookie is looked up for the exact page URL, so it must match that host and path.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("MSESSID="));
        shadowOf(page.webview).getWebChromeClient().onReceivedTitle(page.webview, "推广中心");
        assertEquals("推广中心", page.getSupportActionBar().getTitle().toString());

        String other = "https://m.shop.example/popularize";
        open(other);
        String cookie = CookieManager.getInstance().getCookie(other);
        // getCookie returns null when a host has no cookies at all; that case also passes, which
        // is why null is checked before contains.
        assertFalse(cookie != null && cookie.contains("MSESSID="));
    }
}
