package com.welnelin.android.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Creates the file and its parent folders if missing; an existing file is kept.
     */
    public static File createFile(String path) throws IOException {
        return createFile(path, false);
    }

    /**
     * With overwrite, an existing file is deleted first, so the result is an empty file.
     */
    public static File createFile(String path, boolean overwrite) throws IOException {
        File file = new File(path);
        if (overwrite && file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + path);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + path);
        }
        return file;
    }
}
