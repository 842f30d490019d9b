/*
 * Lets Dart pick one image, from the camera or the gallery, and answers with that image's file
 * path on disk. onMethodCall normalizes the "type" argument and calls pickImage. pickImage stores
 * the Dart result in pendingResult and starts a camera activity (request code 1) or a gallery
 * activity (request code 2). The host must forward activity results to onActivityResult, which
 * matches those codes, resolves the returned or pre-created content URI to a path through
 * getFilePath and answers the stored result. captureUri and pendingResult carry the state between
 * the start of a pick and its result.
 */
package com.welnelin.flutter.plugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welnelin.telbero.common.util.ToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Flutter端选取图片插件
 */
public class ImagePickerPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    /**
     * Result of the pick in progress; null when none is waiting.
     */
    private MethodChannel.Result pendingResult;
    private Activity activity;
    /**
     * MediaStore row created for the camera to write into; read back when the camera returns no
     * URI of its own.
     */
    private Uri captureUri;

    public ImagePickerPlugin(Activity activity) {
        this.activity = activity;
    }

    public static Uri createImageUri(Context context) {
        // The new row is titled with the current time in the form
        // year_month_day_hour_minute_second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        String timestamp = simpleDateFormat.format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, timestamp);
        // Returns null when the insert fails, which pickImage reports to Dart as no image.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    public static String getFilePath(Context context, Uri uri) {
        Cursor c = null;
        try {
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Asks only for the DATA column; a null cursor or an empty result throws inside the
            // try, so the method returns null.
            c = context.getContentResolver().query(uri, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndexOrThrow(filePathColumns[0]);
            String imagePath = c.getString(columnIndex);
            // When an earlier line throws, the catch closes the cursor.
            c.close();
            return imagePath;
        } catch (Exception e) {
            if (c != null) c.close();
            return null;
        }
    }

    public void pickImage(int cameraPosition, MethodChannel.Result result) {
        // Stored before the checks; the toast path answers it with null and clears it.
        pendingResult = result;
        // 0 opens the camera with request code 1 and 1 opens the gallery with request code 2; any
        // other value starts nothing and leaves pendingResult set.
        if (cameraPosition == 0) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureUri = createImageUri(activity);
            if (captureUri == null) {
                ToastUtils.show("存储空间不足");
                pendingResult = null;
                result.success(null);
                return;
            }
            // EXTRA_OUTPUT tells the camera app to write the full image into captureUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            activity.startActivityForResult(intent, 1);
        } else if (cameraPosition == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Calls with any other method name get no answer from this handler.
        if (!"openImagePicker".equals(method)) {
            return;
        }
        Integer type = call.argument("type");
        if (type == null) type = 1;
        // Maps a missing or unknown type to the gallery: type 5, for example, becomes 1.
        if (type != 0 && type != 1) {
            type = 1;
        }
        pickImage(type, result);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker answers the pending Dart future with null.
        if (resultCode != Activity.RESULT_OK) {
            // Only the two request codes this class starts are claimed; other codes return false
            // so the caller can handle them.
            if ((requestCode != 1 && requestCode != 2) || pendingResult == null) return false;
            pendingResult.success(null);
            pendingResult = null;
            return true;
        }
        if (pendingResult == null) return false;

        try {
            if (requestCode == 1) { //拍照
                // Some camera apps return their own URI in the intent and its path is sent;
                // otherwise, and also when data is null, the path of captureUri is sent.
                if (data != null) {
                    Uri imagePicked = data.getData();
                    if (imagePicked != null) {  //部分手机拍照会直接返回Uri
                        String uriPicked =  getFilePath(activity, imagePicked);
                        Timber.d("===================================uri=%s", uriPicked);
                        pendingResult.success(uriPicked);
                        return true;
                    }
                    // 否则返回 captureUri
                    String uriPicked =  getFilePath(activity, captureUri);
                    Timber.d("===================================mCaptureUri=%s", uriPicked);
                    pendingResult.success(uriPicked);
                    return true;
                }
                // 返回 captureUri
                String uriPicked =  getFilePath(activity, captureUri);
                Timber.d("===================================mCaptureUri2=%s", uriPicked);
                pendingResult.success(uriPicked);
                return true;
            } else if (requestCode == 2) { //相册
                // Assumes data is non-null for gallery results; a null throws and is caught below,
                // which answers the result with an error.
                Uri imagePicked = data.getData();
                if (imagePicked != null) {
                    String uriPicked =  getFilePath(activity, imagePicked);
                    Timber.d("===================================uriPicked=%s", uriPicked);
                    pendingResult.success(uriPicked);
                    return true;
                }
                // A gallery result without a URI is answered with null, and the method then
                // returns false.
                pendingResult.success(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null gallery intent, is answered with error code
            // "pick_image_failed" and the exception message.
            pendingResult.error("pick_image_failed", e.getMessage(), null);
        }
        // Reached after a null gallery answer, after an error, and for request codes other than 1
        // and 2, which leave pendingResult unanswered.
        return false;
    }
}
