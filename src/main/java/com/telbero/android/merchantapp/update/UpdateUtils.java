/*
 * Decides whether to offer the user a newer app version, based on the version information in the
 * locally stored Config. checkUpdate and checkUpdateIfNeeded pass that information to
 * showUpdateDialog. showUpdateDialog returns without a dialog unless an update is needed, and
 * otherwise picks one of three AlertDialogs: a non-cancellable, confirm-only dialog for a
 * mandatory update, or a confirm/cancel dialog in the other two cases. Every confirm button reads
 * the local Config again at click time and queues the APK download through UpdateManager with the
 * application context. The mandatory dialog and the last branch also finish the calling activity
 * when that re-read config marks the update mandatory.
 */
package com.telbero.android.merchantapp.update;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.arch.platform.update.UpdateManager;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.VersionConfig;

public class UpdateUtils {

    /**
     * Passes showToast as true, so nothing is shown when there is no version information; only
     * checkUpdateIfNeeded(activity, false) shows the "no new version" dialog.
     */
    public static void checkUpdate(final BaseActivity activity) {
        checkUpdateIfNeeded(activity, true);
    }

    public static void checkUpdateIfNeeded(final BaseActivity activity, boolean showToast) {
        Config config = Config.getLocalConfig();
        if (config != null && config.versionConfig != null) {
            showUpdateDialog(activity, config.versionConfig, showToast);
        } else if (!showToast) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.no_update)
                    .setMessage(R.string.no_new_version_found)
                    .setPositiveButton(R.string.button_confirm, null)
                    .show();
        }
    }

    private static void showUpdateDialog(final BaseActivity activity, final VersionConfig config, boolean showToast) {
        // isNeedUpdate alone decides whether any dialog appears.
        if (null == config || !config.isNeedUpdate()) return;
        View.inflate(activity, R.layout.update_dialog_jkf_layout, null);
        // For a mandatory update the dialog cannot be cancelled and has only a confirm button, so
        // the only way out of it is to start the download.
        if (config.isUpdateMandatory) {
            new AlertDialog.Builder(activity)
                    .setTitle(config.title)
                    .setMessage(config.description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The Config is read again at click time rather than reusing the
                            // captured one, so the download uses whatever version data is stored
                            // when the user confirms.
                            Config config = Config.getLocalConfig();
                            if (config != null && config.versionConfig != null) {
                                new UpdateManager().enqueueDownload(MerchantApplication.getInstance(),
                                        config.versionConfig.getFileName(),
                                        "iqg-sh_" + config.versionConfig.versionName + ".apk",
                                        config.versionConfig.apkUrl);
                                // Closes the calling activity once the download is queued, but
                                // only when the re-read config still marks the update mandatory.
                                if (config.versionConfig.isUpdateMandatory) {
                                    activity.finish();
                                }
                            }
                        }
                    })
                    .show();
        } else if (showToast) {
            new AlertDialog.Builder(activity)
                    .setTitle(config.title)
                    .setMessage(config.description)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Config config = Config.getLocalConfig();
                            if (config != null && config.versionConfig != null) {
                                new UpdateManager().enqueueDownload(MerchantApplication.getInstance(),
                                        config.versionConfig.getFileName(),
                                        "iqg-sh_" + config.versionConfig.versionName + ".apk",
                                        config.versionConfig.apkUrl);
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(config.title)
                    .setMessage(config.description)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Config config = Config.getLocalConfig();
                            if (config != null && config.versionConfig != null) {
                                new UpdateManager().enqueueDownload(MerchantApplication.getInstance(),
                                        config.versionConfig.getFileName(),
                                        "iqg-sh_" + config.versionConfig.versionName + ".apk",
                                        config.versionConfig.apkUrl);
                                // Unlike the branch above, this one finishes the activity when the
                                // re-read config is mandatory, even though the config captured for
                                // this dialog was not.
                                if (config.versionConfig.isUpdateMandatory) {
                                    activity.finish();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .show();
        }
    }
}
