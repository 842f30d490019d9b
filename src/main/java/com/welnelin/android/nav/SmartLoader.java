/*
 * Looks up a bitmap in a disk cache directory, which setCacheDir must set first. Each entry's file
 * name is the Base64 encoding of its URL's bytes. An empty URL, a missing file or a failed decode
 * all give null.
 */
package com.welnelin.android.nav;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;

public class SmartLoader {

    private static File cacheDir;

    public static void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public static Bitmap loadCachedBitmap(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        String keyname = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
        File cachefile = new File(cacheDir, keyname);
        if (cachefile.exists()) {
            Bitmap bitmap = null;
            try {
                // Any Throwable from decoding, out-of-memory errors included, is swallowed, so the
                // caller only ever sees null.
                bitmap = BitmapFactory.decodeFile(cachefile.getPath());
            } catch (Throwable ignored) {
            }
            if (bitmap != null)
                return bitmap;
        }
        return null;
    }

}
