/*
 * Image cache with the same flow as the static-resource cache. A non-empty file for the URL is
 * read from disk; otherwise a pipe is returned and filled by a background download that also
 * writes the file.
 */
package com.welnelin.android.webview.cache;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.welnelin.android.webview.utils.FileUtil;
import com.welnelin.android.webview.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;

/**
 * 图片缓存
 *
 */
public class ImageCache extends BaseResCache {
    private File cacheDir;

    public ImageCache(Context context, File cacheDir) {
        super(context);
        if (cacheDir != null) {
            this.cacheDir = cacheDir;
        }
        if (this.cacheDir == null) {
            this.cacheDir = new File(context.getCacheDir().getPath(), "web_res_cache");
        }
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
    }

    public InputStream loadResource(final WebView webView, Uri url, Map<String, String> requestHeaders) {
        if (url == null) {
            return null;
        }

        try {
            String urlString = url.toString();
            // The hash covers the full URL, query included, so "a.png?v=1" and "a.png?v=2" become
            // separate files.
            String fileName = MD5Util.md5(urlString);
            File cacheFile = new File(cacheDir, fileName);
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return new FileInputStream(cacheFile);
            }
            if (!cacheFile.exists()) {
                FileUtil.createFile(cacheFile.getPath());
            }
            try {
                PipedInputStream in = new PipedInputStream(1024*8);
                PipedOutputStream out = new PipedOutputStream(in);
                //下载内容同时写入缓存文件和网络流
                download(urlString, requestHeaders, cacheFile, out);
                return in;
            } catch (Throwable e) {
                // If the pipe cannot be set up, the empty file just created is removed. Other
                // failures fall to the outer catch, and the method returns null.
                cacheFile.delete();
            }
        } catch (Throwable e) {
        }
        return null;
    }
}
