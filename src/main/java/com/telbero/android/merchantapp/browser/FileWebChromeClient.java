/*
 * Sends WebView file-input requests to the Android gallery picker or the camera, then answers the
 * page with the chosen content URI. Each chooser entry point stores the WebView's callback in one
 * of two fields. The legacy openFileChooser overloads use the single-URI field and
 * onShowFileChooser uses the URI-array field. The request then either cancels at once or, when the
 * client was built from a Fragment, asks that fragment to pick a file. The host must forward its
 * onActivityResult here so the stored callback can be completed. fallback answers null and clears
 * whichever callback is pending, so a failed step still answers the page.
 */
package com.telbero.android.merchantapp.browser;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.welnelin.android.browser.WebBrowser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileWebChromeClient extends WebChromeClient {
    /**
     * Only one of activity and fragment is set, depending on the constructor. If the constructor
     * is passed null, both are null and every chooser request cancels at once.
     */
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Pending page callbacks. Each is set to null after it is answered, so a later result cannot
     * deliver to it a second time.
     */
    private ValueCallback<Uri> mSingleFileCallback;
    private ValueCallback<Uri[]> mMultiFileCallback;

    /**
     * onActivityResult matches these codes to tell a gallery result from a camera result.
     */
    private static final int REQUEST_CODE_PICK = 2000;
    private static final int REQUEST_CODE_CAMERA = 2001;
    /**
     * openCamera sets this before the camera starts. The camera writes its photo to this URI,
     * which is handed to the page on success.
     */
    private Uri cameraSaveUri;

    public FileWebChromeClient(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FileWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    /**
     * Legacy overload without an accept type; it delegates with a wildcard type.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.openFileChooser(valueCallback, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mSingleFileCallback = valueCallback;
        if (activity == null && fragment == null) {
            fallback();
        } else {
            chooseFile();
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The same flow as the two-argument overload; capture is not passed on.
        mSingleFileCallback = valueCallback;
        if (activity == null && fragment == null) {
            fallback();
        } else {
            chooseFile();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client owns the callback and will invoke it,
        // with null on cancel.
        mMultiFileCallback = filePathCallback;
        if (activity == null && fragment == null) {
            fallback();
        } else {
            chooseFile();
        }
        return true;
    }

    /**
     * Launches from whichever host is set. The Activity path first checks that some app resolves
     * the intent; the Fragment path starts it directly. Returns false when nothing was launched,
     * so callers can cancel the pending callback.
     */
    private boolean startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            if (intent.resolveActivity(this.activity.getPackageManager()) == null) {
                return false;
            } else {
                this.activity.startActivityForResult(intent, requestCode);
                return true;
            }
        } else {
            if (fragment == null) {
                return false;
            } else {
                fragment.startActivityForResult(intent, requestCode);
                return true;
            }
        }
    }

    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent intent
    ) {
        // A result with request code 65538 is treated as a cancellation, and the pending callback
        // gets null.
        if (requestCode == 65538) {
            fallback();
            return;
        }

        // Results with any other request code leave the pending callback untouched.
        if (REQUEST_CODE_CAMERA != requestCode && REQUEST_CODE_PICK != requestCode) {
            return;
        }
        // Any non-OK result, such as the user backing out, answers null.
        if (Activity.RESULT_OK != resultCode) {
            fallback();
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK:
                // The picker returns the chosen item as the intent data. The multi-file callback
                // gets a one-element array, or null when no URI came back.
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(uri);
                        mSingleFileCallback = null;
                    } else if (mMultiFileCallback != null) {
                        if (uri == null) {
                            mMultiFileCallback.onReceiveValue(null);
                            mMultiFileCallback = null;
                        } else {
                            mMultiFileCallback.onReceiveValue(new Uri[]{uri});
                            mMultiFileCallback = null;
                        }
                    }
                } else {
                    fallback();
                }
                break;
            case REQUEST_CODE_CAMERA:
                // The camera result intent is not read, because the photo is at the URI reserved
                // before launch.
                if (null != cameraSaveUri) {
                    if (null != mSingleFileCallback) {
                        mSingleFileCallback.onReceiveValue(cameraSaveUri);
                        mSingleFileCallback = null;
                    } else if (mMultiFileCallback != null) {
                        mMultiFileCallback.onReceiveValue(new Uri[]{cameraSaveUri});
                        mMultiFileCallback = null;
                    }
                } else {
                    fallback();
                }
                break;
            default:
                fallback();
                break;
        }
    }

    /**
     * Only a WebBrowser fragment can pick a file; its pickFile decides whether to open the gallery
     * through openPick. With no fragment, or another fragment type, nothing is launched here.
     */
    private void chooseFile() {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof WebBrowser) {
            WebBrowser fragment = (WebBrowser) this.fragment;
            // The fragment constructor leaves activity null, so this resolves to the fragment's
            // host activity.
            Context context = this.activity == null ? this.fragment.getActivity() : this.activity;
            fragment.pickFile(context);
        }
    }

    /**
     * 打开选择照片界面
     */
    public boolean openPick(Context context) {
        // Opens the image gallery through ACTION_PICK. The launch happens only if at least one app
        // matches, and a failed launch cancels the pending callback so the page gets null.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Grant permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        boolean result =  false;
        if (isIntentActivities(context, intent)) {
            result = startActivityForResult(intent, REQUEST_CODE_PICK);
        }
        if (!result) {
            fallback();
        }
        return result;
    }

    /**
     * 打开照相机拍照
     */
    public boolean openCamera(Context context) {
        // A 17-digit timestamp down to the millisecond gives each temporary picture a distinct
        // title. Inserting a MediaStore row reserves the URI that the camera writes to, and
        // onActivityResult reads that URI back from cameraSaveUri.
        boolean result = false;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.TITLE, "pic_temp_" + timeStamp);
             cameraSaveUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Grant permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraSaveUri);
            result = startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!result) {
            fallback();
        }
        return result;
    }

    /**
     * Uses default-category matching; an empty list means no app can handle the intent.
     */
    private static boolean isIntentActivities(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Package-private so the fragment can cancel after a denied permission. It checks the
     * single-file callback first, answers it with null and clears it.
     */
    void fallback() {
        if (mSingleFileCallback != null) {
            mSingleFileCallback.onReceiveValue(null);
            mSingleFileCallback = null;
        } else if (mMultiFileCallback != null) {
            mMultiFileCallback.onReceiveValue(null);
            mMultiFileCallback = null;
        }
    }
}
