/*
 * Calls the stats page's showShare through its web view and checks the share that follows. The PNG
 * under the test server's root must end up in the app's cache directory and reach a chooser as an
 * ACTION_SEND stream from the app's file provider, with read permission granted. A second call
 * whose link the server does not serve must end in the download-failure toast instead. Each
 * outcome is polled with Host.waitUntil rather than read straight after the call.
 */
package com.telbero.android.merchantapp.utils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.common.weekly.WeeklyTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file the stats page shares: downloaded from its link, then offered to other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRemoteFileHelperTest {

    /**
     * Runs Host.server() once before the test; the test calls it again only to read root().
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void sharedFileIsDownloadedAndOfferedAndAMissingOneIsReported() throws Exception {
        // the device's type table
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Application app = RuntimeEnvironment.getApplication();
        WebView page = WeeklyTest.statsPage();
        String root = Host.server().root();
        // The png fileType pairs with the mapping registered above, which is what lets the shared
        // intent carry image/png.
        WeeklyTest.call(page, "showShare", "{\"type\":2,\"shareType\":\"file\",\"fileType\":\"png\",\"title\":\"周报\","
                + "\"link\":\"" + root + "img/weekly-201.png\"}");

        // A one-slot array lets the lambda keep the chooser, because a lambda may only capture
        // effectively final locals.
        Intent[] chooser = new Intent[1];
        Host.waitUntil(() -> {
            // Each poll drains every started activity and keeps the last ACTION_CHOOSER, so
            // intents started ahead of the chooser don't hide it.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CHOOSER.equals(started.getAction())) chooser[0] = started;
            }
            return chooser[0] != null;
        });
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", file.getAuthority());
        // Masking with the flag checks that read permission is granted, whatever other flags are
        // set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI's last segment is taken as the file name inside the cache directory, so the
        // download must be saved there under that name.
        try (InputStream in = new FileInputStream(new File(app.getCacheDir(), file.getLastPathSegment()))) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            // Every PNG begins with 0x89 'P' 'N' 'G', so this shows the saved bytes are the image
            // rather than, say, an error body.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }

        // No fileType this time, and a link the server lacks: a toast must appear in place of a
        // chooser.
        WeeklyTest.call(page, "showShare", "{\"type\":2,\"shareType\":\"file\",\"title\":\"周报\",\"link\":\"" + root + "files/none.pdf\"}");
        Host.waitUntil(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
