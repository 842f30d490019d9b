/*
 * Downloads a remote file into the app cache on a background thread, then shares it through a
 * system chooser. downloadAndShare names the file, calls downloadFile, which calls openConnection,
 * and posts shareFile to the main thread on success. Any failure shows a download-failed toast.
 * shareFile also works on its own for a file that already exists.
 */
package com.telbero.android.merchantapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.FileUtil;
import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.telbero.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShareRemoteFileHelper {
    public void downloadAndShare(final String downloadLink, final String suffix, final String prefix) {
        RpcEngine.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named prefix-date.suffix, with today's date as yyyy-MM-dd, so
                    // downloads with the same prefix and suffix on one day use the same path.
                    File output = FileUtil.createFile(new File(BaseApplication.getInstance().getCacheDir(),
                            String.format("%s-%s.%s", prefix,
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                            .format(System.currentTimeMillis()),
                                    suffix)).getPath(), true);
                    if (downloadFile(downloadLink, output.getPath())) {
                        // shareFile starts an activity, so it runs on the main thread.
                        RpcEngine.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                shareFile(BaseApplication.getInstance(), output.getPath(), suffix);
                            }
                        });
                    } else {
                        ToastUtils.show("文件下载失败");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.show("文件下载失败");
                }
            }
        });
    }

    public static void shareFile(Context ctx, String path, String ext) {
        File file = new File(path);
        if (file.exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            // The MIME type follows ext (e.g. "pdf"); an unknown ext is shared as Excel.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? null : ext.toLowerCase());
            share.setType(type != null ? type : "application/vnd.ms-excel");
            // setFlags replaces every flag, including the read grant added above, which is why the
            // next line adds the grant again.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Callers pass the application context, from which an activity starts only in a new task.
            ctx.startActivity(Intent.createChooser(share, "分享文件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ToastUtils.show("分享文件不存在");
        }
    }

    /**
     * Returns null if the URL is malformed or opening fails; downloadFile then hits an exception
     * that its catch turns into false.
     */
    private HttpURLConnection openConnection(String strUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Waits 5 seconds to connect and 50 seconds per read; downloadFile overrides the read
            // timeout.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(50000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; " + "Model/" + Build.MODEL);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return conn;
    }

    private boolean downloadFile(String strUrl, String path) {
        boolean bRet = true;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(strUrl);
            // Download reads use a 10-second timeout, replacing the 50 seconds set in
            // openConnection.
            conn.setReadTimeout(10000);
            int responseCode = conn.getResponseCode();
            String msg;
            // Any status other than 200 is thrown as an exception carrying the code, and the catch
            // turns it into a false result.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                msg = "" + responseCode;
                throw new Exception(msg);
            } else {
                IOUtil.copy(conn.getInputStream(), new FileOutputStream(path));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            bRet = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Returning from finally makes the result bRet in every case, and it discards any
            // exception thrown by disconnect.
            return bRet;
        }
    }
}
