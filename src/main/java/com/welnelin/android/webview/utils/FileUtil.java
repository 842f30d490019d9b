package com.welnelin.android.webview.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Creates the file and its missing parent folders; an existing file is kept.
     */
    public static File createFile(String path) throws IOException {
        return com.welnelin.android.common.utils.FileUtil.createFile(path);
    }

    /**
     * Deletes quietly; a missing file is no error.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
