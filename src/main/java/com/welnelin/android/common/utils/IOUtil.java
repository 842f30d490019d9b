/*
 * Copies streams through a buffer and reads a whole stream into a string. copy takes ownership of
 * both streams and closes them on success and on failure, so callers, including readToString, must
 * not use them afterwards.
 */
package com.welnelin.android.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    public static String readToString(final InputStream stream, final String encoding)
            throws IOException {
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            arrayOutputStream = new ByteArrayOutputStream();
            copy(stream, arrayOutputStream);
            // The encoding name is applied only here, after all bytes are collected, so a
            // multi-byte character split across reads still decodes whole.
            return arrayOutputStream.toString(encoding);
        } finally {
            closeQuietly(arrayOutputStream);
        }
    }

    public static long copy(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int len;
        try {
            // read returns -1 only at end of stream; a read of 0 bytes simply loops again.
            while ((len = input.read(buffer)) >= 0) {
                output.write(buffer, 0, len);
                count += len;
            }
            // input is closed loudly on success; only the output is closed quietly below
            input.close();
            // Nulling input after a successful close stops the finally block from closing it a
            // second time. If this close fails, its IOException propagates.
            input = null;
            return count;
        } finally {
            closeQuietly(input, output);
        }
    }

    public static long copy(InputStream input, OutputStream output) throws IOException {
        // The default buffer size is 8196 bytes.
        return copy(input, output, new byte[8196]);
    }

    /**
     * Synchronized on the class, so concurrent calls close one at a time. Null entries are skipped
     * and close failures are ignored.
     */
    public static synchronized void closeQuietly(final Closeable... closeables) {
        if (closeables == null || closeables.length <= 0) {
            return;
        }
        for (Closeable cb : closeables) {
            if (cb != null) {
                try {
                    cb.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
