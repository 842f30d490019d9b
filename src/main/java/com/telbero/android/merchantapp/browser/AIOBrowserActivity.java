/*
 * Hosts a web page in a full-screen portrait activity. The launching intent must carry a non-empty
 * url extra, and all its extras are passed on as arguments to the browser fragment placed in the
 * content container. Back presses and permission results are then routed through that fragment.
 */
package com.telbero.android.merchantapp.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.welnelin.android.browser.WebBrowser;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;

import timber.log.Timber;

public class AIOBrowserActivity extends BaseActivity {
    private static final String TAG = AIOBrowserActivity.class.getSimpleName();
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity_web);

        // From API 23 the layout extends under a white status bar, and the light-status-bar flag
        // makes the status icons dark so they stay visible against it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        Bundle extras = new Bundle();
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            extras = intent.getExtras();
        }
        // A missing extra and an empty string both end here: the activity closes before any
        // fragment is created, so mCurrentFragment stays null, which the later null checks allow
        // for.
        if (TextUtils.isEmpty(url)) {
            Timber.tag(TAG).d("'url' must not be null.");
            finish();
            return;
        } else {
            mCurrentFragment = new AIOBrowserFragment();
        }
        if (extras != null) {
            mCurrentFragment.setArguments(extras);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, mCurrentFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment != null) {
            if (mCurrentFragment instanceof WebBrowser) {
                WebBrowser browser = (WebBrowser) mCurrentFragment;
                // While the browser reports ready, back presses are consumed and the activity
                // stays open; otherwise the default handling runs.
                if (browser.isReady()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 权限结果以 onActivityResult 的形式转给当前 Fragment
        if (mCurrentFragment != null) {
            // The result code is always RESULT_OK with no data, whatever the grant results were.
            mCurrentFragment.onActivityResult(requestCode, Activity.RESULT_OK, null);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
