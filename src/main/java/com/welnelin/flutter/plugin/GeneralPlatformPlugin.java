/*
 * Exposes a Flutter method channel whose one handled call, shareDocument, opens the system share
 * chooser for a file path sent from Dart. onAttachedToEngine creates the channel and routes its
 * calls to onMethodCall. onMethodCall logs the file's detected MIME type through extractMimeType
 * and then hands the path to shareFile. Both helpers are static and can be used without a plugin
 * instance; shareFile needs only a Context.
 */
package com.welnelin.flutter.plugin;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.telbero.common.util.ToastUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

import timber.log.Timber;

/**
 * 通用插件
 */
public class GeneralPlatformPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    /**
     * Created in onAttachedToEngine; onDetachedFromEngine clears its handler but keeps the
     * reference.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/general_platform_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any method name other than shareDocument reaches default and returns without calling
        // result.
        switch (call.method) {
            case "shareDocument":
                String file = (String) call.argument("file");
                // A missing "file" argument makes new File throw NullPointerException before
                // anything is shared.
                File document = new File(file);
                Timber.d("======%s", extractMimeType(document.getPath()));
                shareFile(BaseApplication.getInstance(), document.getPath());
                // Answered with an empty string whether or not the file exists; a missing file
                // only shows the toast in shareFile.
                result.success("");
                break;
            default:
                break;
        }
    }

    // 分享文件
    public static void shareFile(Context context, String filePath) {
        File shareFile = new File(filePath);
        if (shareFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName()+".provider", shareFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            }
            // The MIME type is fixed whatever the file holds; the value from extractMimeType is
            // only logged.
            intent.setType("application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed on the chooser that is started, because the context may be the
            // application, not an activity.
            context.startActivity(Intent.createChooser(intent, "分享文件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ToastUtils.show("分享文件不存在");
        }
    }

    // 根据文件路径获取文件的MimeType
    public static String extractMimeType(String fileName) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Kept when fileName is null or setDataSource throws, for example on a file the retriever
        // cannot read; a successful extractMetadata may still return null.
        String mimeType = "text/plain";
        if (fileName != null) {
            try {
                retriever.setDataSource(fileName);
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
                // 使用默认的"text/plain"
            }
        }
        // Runs on every path, including after a failed setDataSource, so the retriever is always
        // released.
        try {
            retriever.release();
        } catch (Exception e) {
            // 忽略释放异常
        }
        return mimeType;
    }

    @Override
    public boolean onActivityResult(int i, int i1, Intent intent) {
        // Always false, so this plugin never claims an activity result.
        return false;
    }
}
