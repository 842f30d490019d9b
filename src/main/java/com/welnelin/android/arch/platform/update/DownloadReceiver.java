/*
 * The receiver filters the completion broadcast down to the one download whose id
 * UpdateManager.downloadId holds. It reads that row's status, local URI and media type from
 * DownloadManager and passes them to UpdateManager.installApk only when the status is successful.
 */
package com.welnelin.android.arch.platform.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * Installs the APK that UpdateManager enqueued once DownloadManager reports it complete.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // -1 is the default when the extra is absent, and the completion of any other download is
        // ignored.
        if (id == -1 || id != UpdateManager.downloadId) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                UpdateManager.installApk(context, localUri, mimeType);
            }
        } catch (Throwable throwable) {
            // A failure in the query or the install is printed instead of propagating out of
            // onReceive.
            throwable.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every path, including a failed status or
            // an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
