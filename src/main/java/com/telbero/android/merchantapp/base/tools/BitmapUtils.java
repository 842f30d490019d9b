package com.telbero.android.merchantapp.base.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files of the app's cache folder, camera output Uris and bitmap transforms.
 */
public class BitmapUtils {

    private static String authority(Context context) {
        return context.getPackageName() + ".provider";
    }

    /**
     * Deletes the cache files whose names start with one of the prefixes.
     */
    public static void clearCacheFiles(Context context, String... prefixes) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            for (String prefix : prefixes) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                    break;
                }
            }
        }
    }

    /**
     * A new empty file in the cache folder, shared as a content:// Uri (FileProvider) for the
     * camera to write into; null if no file can be made.
     */
    public static Uri createCaptureUri(Context context) {
        try {
            File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return FileProvider.getUriForFile(context, authority(context), file);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri createImageUri(Context context) {
        return createCaptureUri(context);
    }

    /**
     * null if the image cannot be read or decoded.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    public static void deleteCacheFile(Context context, String name) {
        new File(context.getCacheDir(), name).delete();
    }

    /**
     * Deletes a file:// image or one this app shares through its FileProvider; other content
     * (e.g. the gallery's) is left alone.
     */
    public static void deleteUriFile(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        } else if (authority(context).equals(uri.getAuthority())) {
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteImage(Context context, Uri uri) {
        deleteUriFile(context, uri);
    }

    /**
     * File path of a file:// Uri or of a media store image; null when there is none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String queryImagePath(Context context, Uri uri) {
        return getRealFilePath(context, uri);
    }

    /**
     * Rotation in degrees (0, 90, 180, 270) recorded in the image's EXIF data.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves as JPEG into the cache folder under the given name.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File file = new File(context.getCacheDir(), name);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Shrinks to fit maxWidth x maxHeight keeping the aspect ratio; smaller bitmaps are returned as
     * they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The view as drawn at its laid-out size; null before layout.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getViewBitmap(View view) {
        return captureView(view);
    }

    /**
     * JPEG bytes of at most limitKb kilobytes where the quality allows (lowered down to 10).
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int limitKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > limitKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
