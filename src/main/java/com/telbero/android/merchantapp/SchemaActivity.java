package com.telbero.android.merchantapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telbero.android.merchantapp.main.MainActivity;
import com.welnelin.telbero.common.JumpService;

/**
 * Entry for links from push messages and iqgsh:// deep links. With the main screen running the link
 * opens at once; otherwise it waits in JumpService.pendingUrl and the app starts from the splash,
 * so the main screen opens it once it is up.
 */
public class SchemaActivity extends Activity {

    private static final String APP_LINK_PREFIX = "iqgsh://platformapi/startapp?url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String url = data != null ? data.toString() : null;
        if (url != null && url.startsWith(APP_LINK_PREFIX)) {
            url = Uri.decode(url.substring(APP_LINK_PREFIX.length()));
        }
        if (!TextUtils.isEmpty(url)) {
            if (MainActivity.isActive) {
                JumpService.handleUrl(url);
            } else {
                JumpService.pendingUrl = url;
                startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        finish();
    }
}
