/*
 * Shows a stored QR code poster for the merchant and lets the user save it as a PNG in the public
 * DCIM folder. onCreate binds the views and sets up the toolbar with a save item; onPostCreate
 * then fills in the title and QR image from the JSON string stored in Settings under
 * KEY_QRCODE_POSTER. Tapping save asks for WRITE_EXTERNAL_STORAGE through PermissionManager. Once
 * it is granted, a bottom sheet offers to save, which captures the poster view as a bitmap, writes
 * it to a file, asks the media scanner to index the file and toasts the result.
 */
package com.telbero.android.merchantapp.user;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.flutter.R;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.util.ImageLoader;
import com.welnelin.telbero.common.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telbero.android.merchantapp.base.tools.BitmapUtils;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class QRCodeActivity extends TrackerActivity {

    /**
     * Settings key of a JSON string whose "qrcode" and "title" fields initData reads.
     */
    public static final String KEY_QRCODE_POSTER = "merchant-info";
    private SimpleToolbar mToolbar;
    private View mPosterView;
    private ImageView mQRCodeView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has bound the views that initData fills in.
        initData();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mPosterView = findViewById(R.id.ll_poster);
        mQRCodeView = findViewById(R.id.iv_qr_code);
        mTitleView = findViewById(R.id.tv_title);
        mToolbar.setInnerText("店铺小程序码");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Item id 1 is the id the click listener below matches.
        mToolbar.addMenuItem(1, "保存", R.drawable.ic_action_save);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    PermissionManager.with(QRCodeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .setListener(new PermissionManager.OnPermissionListener() {
                                @Override
                                public void onPermissionResult(boolean allGranted, String[] permissions, int[] grantResults, boolean[] rationale) {
                                    // Only full permission opens the save sheet. Any denial shows
                                    // a dialog whose confirm button opens the system settings
                                    // screen for this app.
                                    if (allGranted) {
                                        showSaveDialog();
                                    } else {
                                        new AlertDialog.Builder(QRCodeActivity.this)
                                            .setMessage("需要开启SD卡权限才能保存图片到相册")
                                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PermissionManager.openAppSettings(QRCodeActivity.this);
                                                }
                                            }).setNegativeButton("取消", null).show();
                                    }
                                }
                            })
                            .request();
                    // Returning true marks the save click as handled; any other id returns false.
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        String data = Settings.getString(KEY_QRCODE_POSTER);
        // With nothing stored, the title and image stay as the layout defines them.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for a missing key, so a missing title shows as
            // empty text.
            String qrCodeUrl = jsonObject.optString("qrcode");
            String title = jsonObject.optString("title");
            mTitleView.setText(String.valueOf(title));
            // Corner radius of 5 dp, converted to pixels for this screen.
            ImageLoader.loadRounded(qrCodeUrl, mQRCodeView, DipUtil.dip2px(this, 5f));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showSaveDialog() {
        final BottomSheetDialog sheet = new BottomSheetDialog(QRCodeActivity.this);
        View dialogView = View.inflate(QRCodeActivity.this, R.layout.dialog_share_generate_poster_success, null);
        View shareMomentsBtn = dialogView.findViewById(R.id.btn_dialog_share_success_to_moments);
        View shareCancelBtn = dialogView.findViewById(R.id.btn_dialog_share_success_cancel);
        shareMomentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves first, then closes the sheet; errors from dismiss are logged and ignored.
                savePosterToDCIM();
                if (sheet != null && sheet.isShowing()) {
                    try {
                        sheet.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        shareCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sheet != null && sheet.isShowing()) {
                    try {
                        sheet.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sheet.setContentView(dialogView);
        sheet.show();
    }

    private void savePosterToDCIM() {
        Bitmap bitmap = BitmapUtils.captureView(mPosterView);
        // The file name includes the displayed title, so saving again with the same title writes
        // to the same file as before.
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), String.format("商户助手小程序二维码-%s.png", mTitleView.getText()));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // Asks the media scanner to index the new file so it shows up in the gallery. The scan
            // runs asynchronously with no completion callback.
            MediaScannerConnection.scanFile(QRCodeActivity.this, new String[]{imagePath.getPath()}, new String[]{"*/*"}, null);
            ToastUtils.show("图片已保存至相册");
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show("图片保存失败");
        } finally {
            if (fos != null) {
                IOUtil.closeQuietly(fos);
            }
            try {
                // The captured bitmap is recycled once written, and errors from recycling are
                // ignored.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable ex) {
            }
        }
    }
}
