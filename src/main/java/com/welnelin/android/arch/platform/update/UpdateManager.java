/*
 * Downloads an APK through the system DownloadManager and opens the package installer for it.
 * enqueueDownload first scans the existing downloads for one whose source URI equals the requested
 * url. A failed match is removed and queued again, and a pending or running match is left alone. A
 * successful match is passed to installApk and is removed and downloaded again only if that
 * install attempt returns false. A new download registers a completion receiver on the application
 * context and stores its id in the static downloadId. installApk looks the file up by name in the
 * public Downloads directory and starts an ACTION_VIEW intent for it.
 */
package com.welnelin.android.arch.platform.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class UpdateManager {

    /**
     * Id of the most recently enqueued download; it is static, so it is shared by all instances
     * and each enqueue overwrites it.
     */
    static long downloadId;

    public UpdateManager() {

    }

    /**
     * Returns without doing anything for a null context, an empty url, or a missing
     * DownloadManager service; filename is placed in the public Downloads directory, which is
     * where installApk later looks it up.
     */
    public void enqueueDownload(final Context context, final String title, final String filename, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }

        // A query with no filters, so the loop below sees every row the download service returns.
        DownloadManager.Query query = new DownloadManager.Query();
        long id = -1;
        boolean find = false;
        // Only read when a match is found, so this default never decides a branch.
        int status = DownloadManager.STATUS_PENDING;
        String uri = null;
        String mimetype = null;
        DownloadReceiver downloadReceiver = null;
        // Registration and both unregistration paths use this one application context, whatever
        // Context the caller passed.
        final Context appContext = context.getApplicationContext();

        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            int columnId = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            int columnUri = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            int columnMediaType = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);

            while (cursor.moveToNext()) {
                String value = cursor.getString(columnUri);
                if (value != null && value.equals(url)) {
                    id = cursor.getLong(columnId);
                    status = cursor.getInt(columnStatus);
                    uri = cursor.getString(columnLocalUri);
                    mimetype = cursor.getString(columnMediaType);
                    find = true;
                    break;
                }
            }

            // No match or a failed match falls through to a new enqueue; pending, running or
            // paused matches return early; a successful match returns only if the installer could
            // be started.
            if (find) {
                if (status == DownloadManager.STATUS_FAILED) {
                    downloadManager.remove(id);
                } else if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    return;
                } else {
                    boolean installed = installApk(context, uri, mimetype);
                    if (installed) {
                        return;
                    } else {
                        downloadManager.remove(id);
                    }
                }
            }
            // The receiver unregisters itself after the first ACTION_DOWNLOAD_COMPLETE broadcast
            // it receives.
            downloadReceiver = new DownloadReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    super.onReceive(receiverContext, intent);
                    if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                        appContext.unregisterReceiver(this);
                    }
                }
            };
            // Registered before enqueue, so the receiver is listening before the download is
            // queued.
            appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            request.setTitle(title);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // Recorded as an APK; installApk falls back to this same type when the stored media
            // type is empty.
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            downloadId = downloadManager.enqueue(request);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Null when the failure happened before the receiver was created, so there is nothing
            // to unregister.
            if (downloadReceiver != null) {
                appContext.unregisterReceiver(downloadReceiver);
            }
        } finally {
            // Runs on every path, including the early returns, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 安装下载目录中已下载的APK包
     *
     * @param context   context
     * @param localPath 本地已下载文件的带路径的名称
     * @param mimetype  mimetype
     */
    public static boolean installApk(Context context, String localPath, String mimetype) {
        // Returns false for a null context or an empty path, which makes enqueueDownload remove
        // the entry and download it again.
        if (context == null || TextUtils.isEmpty(localPath)) {
            return false;
        }
        try {
            if (TextUtils.isEmpty(mimetype)) {
                mimetype = "application/vnd.android.package-archive";
            }

            Uri apk;
            File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Only the file name of localPath is used; it is resolved against the public Downloads
            // directory where enqueueDownload saves files.
            filePath = new File(filePath, new File(localPath).getName());
            if (!filePath.exists()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apk = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", filePath);
            } else {
                apk = Uri.fromFile(filePath);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because context need not be an Activity; the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apk, mimetype);
            context.startActivity(intent);
            return true;
        } catch (Throwable throwable) {
            // Any failure, such as no matching activity or a FileProvider path error, ends in
            // false.
            throwable.printStackTrace();
        }
        return false;
    }
}
