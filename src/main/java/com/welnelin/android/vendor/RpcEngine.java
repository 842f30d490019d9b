/*
 * Provides small HTTP GET helpers, one main-thread Handler and one shared background thread for
 * running them. Callers queue blocking work with runInBackground and hand results back with
 * postToMain, and loadBitmapAsync chains the two around downloadBitmap. fetchString and
 * downloadBitmap both build their connection through openConnection and treat any status other
 * than 200 as failure. They print the error and return an empty string or null instead of
 * throwing, and each disconnects its connection in a finally block.
 */
package com.welnelin.android.vendor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.vendor.share.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RpcEngine {

    public interface OnBitmapDownloadedListener {
        void onBitmapDownloaded(int code, @Nullable Bitmap bitmap);
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so tasks queued by every caller, including payment and profile
     * requests, run one at a time in submission order, and a slow download delays everything
     * queued after it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void postToMain(@NonNull Runnable task) {
        mainHandler.post(task);
    }

    public static void runInBackground(@NonNull Runnable task) {
        executor.execute(task);
    }

    /**
     * Blocks while connecting and reading, so callers run it through runInBackground. It returns
     * the UTF-8 body on status 200 and "" for any other status, a network error or an unreadable
     * body. Callers therefore cannot tell an empty body from a failure.
     */
    public static String fetchString(@NonNull String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // openConnection returns null if setup fails; the resulting NullPointerException is
            // caught below and also yields "".
            conn = openConnection(url);
            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            int code = conn.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_OK: {
                    is = conn.getInputStream();
                    return new String(readStream(is), Charset.forName("UTF-8"));
                }
                default:
                    // Non-200 codes become an exception carrying the code, so they share the catch
                    // path that ends in returning "".
                    throw new Exception("" + code);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return "";
    }

    public static void loadBitmapAsync(@NonNull final String url, final int limitSize,
                                       @NonNull final OnBitmapDownloadedListener listener) {
        // The download runs on the shared worker, and the listener is always called on the main
        // thread with code 0. A null bitmap is the only sign of failure.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = downloadBitmap(url, limitSize);
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onBitmapDownloaded(0, bmp);
                    }
                });
            }
        });
    }

    /**
     * Decodes the 200 response body straight from the stream, then hands the bitmap and limitSize
     * to BitmapUtils.scaleBitmap and returns that. It returns null for a non-200 status, a network
     * error or a body that does not decode.
     */
    private static Bitmap downloadBitmap(@NonNull String url, int limitSize) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = openConnection(url);
            // Overrides the 5 second read timeout from openConnection with 10 seconds for image
            // bodies.
            conn.setReadTimeout(10 * 1000);
            int code = conn.getResponseCode();
            switch (code) {
                case HttpURLConnection.HTTP_OK: {
                    is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.scaleBitmap(bitmap, limitSize);
                    }
                    return bitmap;
                }
                default:
                    throw new Exception("" + code);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }

    /**
     * Configures a GET with 5 second connect and read timeouts, HTTP caching turned off and a
     * User-Agent made from the SDK level and the device model; for SDK level 30 it begins
     * "Android-OS/30; Model/". If setup throws, it prints the error and returns whatever
     * connection exists so far. That is null only when the URL, the open call or the cast failed.
     */
    private static HttpURLConnection openConnection(@NonNull String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);

            // setup user agent
            String agent = "Android-OS/" + Build.VERSION.SDK_INT + "; Model/" + Build.MODEL;
            conn.addRequestProperty("User-Agent", agent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Reads the whole body into memory. On a read error the bytes read so far are dropped and an
     * empty array comes back, which fetchString then decodes to "".
     */
    private static byte[] readStream(InputStream is) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] cache = new byte[8196];

            int len;
            // 读取不到数据需返回-1，所以遇到-1才结束读取
            while ((len = is.read(cache)) >= 0) {
                bos.write(cache, 0, len);
            }

            return bos.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }

}
