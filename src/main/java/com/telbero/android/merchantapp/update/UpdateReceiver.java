/*
 * Responds to a broadcast by looking up the download id that ApkDownloadHelper saved under
 * downloadIdSavedTag. A successful download whose file carries this app's package name and
 * signatures is opened in the package installer. A successful download that fails that check is
 * removed, and so is a failed download. Any other status is left alone.
 */
package com.telbero.android.merchantapp.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.telbero.android.merchantapp.base.tools.PreferenceUtils;

import java.util.Arrays;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();

        // A value of 0 means no id was ever saved, and the lookup is skipped.
        long downloadId = PreferenceUtils.getLong("downloadIdSavedTag", 0L);

        if (downloadId != 0) {
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            // There is no row if the id is unknown to DownloadManager, for example after an
            // earlier remove.
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                switch (downloadStatus) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The local URI is turned into a file path for the check, and a missing
                        // URI counts as a failed check.
                        if (uri == null || !isSignedLikeThisApp(context, Uri.parse(uri).getPath())) {
                            downloadManager.remove(downloadId);
                            break;
                        }
                        Intent intent1 = new Intent();
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                        context.startActivity(intent1);
                        break;

                    case DownloadManager.STATUS_FAILED:
                        downloadManager.remove(downloadId);
                        break;

                    // Pending, running and paused downloads are left for a later broadcast.
                    default:
                        break;

                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

    /**
     * Same package-name and signature test as in ApkDownloadHelper, but taking a path and
     * returning false for a null path.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        if (apkPath == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
