/*
 * Copies one file's bytes into another through streams, returning early when the source is null or
 * missing and printing any error instead of throwing it.
 */
package com.welnelin.telbero.common.util;

import com.welnelin.android.common.utils.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    public static void copyFile(final File fromFile, final File toFile) {
        if (fromFile == null || !fromFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fromFile);
            fos = new FileOutputStream(toFile);
            IOUtil.copy(fis, fos);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even when opening the output or copying failed, so either
            // may still be null here.
            IOUtil.closeQuietly(new Closeable[]{fis, fos});
        }
    }

}
