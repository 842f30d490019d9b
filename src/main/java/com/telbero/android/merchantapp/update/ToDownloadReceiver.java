/*
 * Queues an APK download through UpdateManager whenever a broadcast arrives, using the version
 * information in the locally stored Config; if there is no local config or it has no version
 * information, the broadcast is ignored.
 */
package com.telbero.android.merchantapp.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelin.android.arch.platform.update.UpdateManager;
import com.telbero.android.merchantapp.model.Config;

public class ToDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Config config = Config.getLocalConfig();
        if (config != null && config.versionConfig != null) {
            UpdateManager updateManager = new UpdateManager();
            updateManager.enqueueDownload(context, "商户助手", config.versionConfig.getFileName(), config.versionConfig.apkUrl);
        }
    }
}
