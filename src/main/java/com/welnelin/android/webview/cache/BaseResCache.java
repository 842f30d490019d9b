/*
 * Downloads a URL on a background thread and copies each chunk to two sinks at once: a cache file
 * and a pipe that feeds the caller. download returns at once. The task alone closes all streams
 * and disconnects. When anything fails, it deletes the file so partial content is not left behind
 * as a cache hit.
 */
package com.welnelin.android.webview.cache;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.webview.utils.FileUtil;
import com.welnelin.android.common.utils.IOUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc 基础离线实现
 */

public abstract class BaseResCache {
    protected WeakReference<Context> contextRef;

    public BaseResCache(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * One core thread, an unbounded maximum and a SynchronousQueue mean each task goes straight to
     * an idle thread or a new one. Downloads never wait in a queue, and extra idle threads end
     * after 60 seconds.
     */
    private static final Executor executor = new ThreadPoolExecutor(
            1,
            Integer.MAX_VALUE, // max pool size
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * 下载资源，并同时写入本地文件和网络流
     */
    protected void download(final String url, final Map<String, String> constantHeaders, final File cacheFile, final PipedOutputStream pout) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream cin = null;
                FileOutputStream fout = null;
                boolean error = false;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (constantHeaders != null && !constantHeaders.isEmpty()) {
                        for (Map.Entry<String, String> entry : constantHeaders.entrySet()) {
                            // Entries with an empty name are skipped, since setRequestProperty
                            // rejects a null key.
                            if (TextUtils.isEmpty(entry.getKey())) {
                                continue;
                            }
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    fout = new FileOutputStream(cacheFile);
                    cin = connection.getInputStream();
                    copyStream(connection.getContentLength(), new BufferedInputStream(cin), fout, pout);
                } catch (Throwable ignored) {
                    error = true;
                } finally {
                    // Closing pout ends the stream for the reading side, on success and on failure
                    // alike.
                    IOUtil.closeQuietly(cin, fout, pout);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Removing a failed download keeps the next load from treating a partial file as
                // cached.
                if (error && cacheFile != null) {
                    FileUtil.deleteFile(cacheFile);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * 同时写入到缓存文件和网络输出流
     */
    private void copyStream(int contentLength, BufferedInputStream in, FileOutputStream targetOut, PipedOutputStream webOut) throws Throwable {
        // With a content length of 20000, reads of 8192, 8192 and 3616 bring count to 20000 and
        // the loop stops without waiting for end of stream. A length of -1 means unknown, and
        // reading continues until read returns -1.
        int count = 0, n = 0;
        byte[] buffer = new byte[1024 * 8];
        Throwable error = null;
        while ((n = in.read(buffer)) >= 0) {
            count += n;
            if (webOut != null) {
                try {
                    webOut.write(buffer, 0, n);
                } catch (Throwable throwable) {
                    // A failing sink does not stop the copy, so the other sink still gets every
                    // chunk. The last failure is rethrown after the loop, which makes download
                    // mark the transfer failed and delete the file.
                    error = throwable;
                }
            }
            if (targetOut != null) {
                try {
                    targetOut.write(buffer, 0, n);
                } catch (Throwable throwable) {
                    error = throwable;
                }
            }
            // 长度未知时读到流结束
            if (contentLength > 0 && count >= contentLength) break;
        }
        if (error != null) {
            throw error;
        }

    }

}
