package com.welnelin.android.vendor.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Scales down so the longer side is at most limit, keeping the aspect; a smaller bitmap is
     * returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int limit) {
        if (bitmap == null || limit <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= limit) {
            return bitmap;
        }
        float scale = (float) limit / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * JPEG bytes at the given quality (0-100); null for a null bitmap.
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
