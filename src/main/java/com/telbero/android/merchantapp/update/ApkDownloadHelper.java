/*
 * Downloads an update APK into the public Downloads directory through the system DownloadManager.
 * If the file from the previous request has the same name, is still present, and has this app's
 * package name and signatures, it skips the download and opens the package installer on that file.
 * Otherwise any file with that name is deleted and a new download is queued. The queued id and the
 * file name are saved in preferences, and UpdateReceiver later reads the id under the same key.
 */
package com.telbero.android.merchantapp.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.udesk.R;

import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;

import java.io.File;
import java.util.Arrays;

public class ApkDownloadHelper {
    /**
     * One shared instance, created lazily on the first getInstance call.
     */
    private static ApkDownloadHelper instance;

    private Context context;
    private DownloadManager downloadManager;
    private long downloadId;

    /**
     * The context is stored, but the DownloadManager is always taken from the application object.
     */
    private ApkDownloadHelper(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) MerchantApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static ApkDownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadHelper(context);
        }
        return instance;
    }

    public void download(final String url, final String name) {
        if (!installExistingApk(name)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(ResourceUtils.getString(R.string.app_name))
                    .setDescription(ResourceUtils.getString(R.string.apk_download_description, name))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                    .setVisibleInDownloadsUi(true);
            // enqueue returns the id that UpdateReceiver uses to look up this download's status.
            downloadId = downloadManager.enqueue(request);

            PreferenceUtils.putLong("downloadIdSavedTag", downloadId);
            // The name saved here is what installExistingApk compares against on the next download
            // call.
            PreferenceUtils.putString("preApkNameSavedTag", name);
        }
    }

    private boolean installExistingApk(String curApkName) {
        String preApkName = PreferenceUtils.getString("preApkNameSavedTag", "");
        // 之前下载过同名 Apk 且文件仍在, 直接安装; 否则删除同名旧文件
        if (!TextUtils.isEmpty(preApkName) && preApkName.equals(curApkName)) {
            File oldApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), curApkName);
            if (oldApk.exists() && isSignedLikeThisApp(MerchantApplication.getInstance(), oldApk)) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(oldApk), "application/vnd.android.package-archive");
                MerchantApplication.getInstance().startActivity(intent);
                return true;
            }
        }

        // Reached when the names differ, the file is missing, or the signature check failed; any
        // file with this name is deleted before a fresh download is queued.
        File oldApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), curApkName);
        if (oldApk.exists()) {
            oldApk.delete();
        }
        return false;
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and has
     * signatures equal to the installed package's.
     */
    private static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element, in order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
