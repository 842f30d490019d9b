/*
 * Runs one share from a transparent screen that closes when tapped. onCreate reads the serialized
 * ShareInfo extra, picks the Weibo or QQ path from the intent action and builds the matching
 * helper. Weibo results can arrive through onNewIntent, onActivityResult or the launch intent, and
 * all of them go to the same SinaShareHelper. QQ and Qzone results arrive in onActivityResult and
 * are handed to the SDK with the shared BaseUiListener. The shareChannel field, set once in
 * onCreate, decides which of these handlers reacts, and each outcome ends by finishing the
 * activity.
 */
package com.welnelin.android.vendor.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnelin.android.vendor.RpcEngine;
import com.welnelin.android.vendor.share.helper.SinaShareHelper;
import com.welnelin.android.vendor.share.helper.TencentShareHelper;
import com.welnelin.android.vendor.share.model.ShareInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import timber.log.Timber;

public class ShareActivity extends Activity {

    public static final String SHARE_WEIBO = "WEI_BO";
    public static final String SHARE_QQ = "QQ";

    private SinaShareHelper sinaHelper;
    /**
     * Set only in onCreate, to SHARE_WEIBO or SHARE_QQ; it stays null for an unknown action, so
     * then no result handler does anything.
     */
    private String shareChannel;
    /**
     * Kept as a field so onActivityResult can give the SDK the same listener that was passed to
     * the share call.
     */
    private BaseUiListener mListener;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Acts only for a Weibo share, because the Weibo SDK can deliver its result as a new
        // intent to this existing activity.
        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.handleResponseIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        setContentView(view);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Tapping anywhere on the transparent window ends the share flow.
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Intent intent = getIntent();
        ShareInfo shareData = (ShareInfo) intent.getSerializableExtra("shareData");
        if (shareData == null) {
            finish();
            return;
        }
        String action = intent.getAction();
        // A switch on a null String throws a NullPointerException, so a missing action becomes ""
        // and falls to the default branch.
        if (action == null) {
            action = "";
        }
        switch (action) {
            case SHARE_WEIBO:
                shareChannel = SHARE_WEIBO;
                sinaHelper = new SinaShareHelper(this, shareData);
                // Only the first creation starts the share; after a recreation the saved state is
                // non-null, so the share is not launched a second time.
                if (savedInstanceState == null) {
                    sinaHelper.loadImageAndShare(shareData.shareType);
                }
                break;
            case SHARE_QQ:
                shareChannel = SHARE_QQ;
                mListener = new BaseUiListener();
                TencentShareHelper tencentHelper = new TencentShareHelper(this, ShareConst.qqAppId, mListener);
                if (savedInstanceState == null) {
                    // The boolean extra "shareTo" selects Qzone when true and plain QQ when false,
                    // and it defaults to QQ when absent.
                    tencentHelper.share(intent.getBooleanExtra("shareTo", false), shareData.title, shareData.target,
                            shareData.desc, shareData.image);
                }
                break;
            default:
                // finish() does not stop this method, but shareChannel stays null, so the trailing
                // check below does nothing.
                finish();
                break;
        }
        // The launch intent itself is also checked for a Weibo result.
        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.handleResponseIntent(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Timber.tag("vendor.share").d("requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (SHARE_WEIBO.equals(shareChannel) && sinaHelper != null) {
            sinaHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (SHARE_QQ.equals(shareChannel)) {
            // Qzone share result
            if (requestCode == 10104) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
            // QQ share result
            if (requestCode == 10103) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
            }
        }

        // Closes the activity 300 ms after any result unless a callback has already finished it,
        // so the screen does not stay open when the SDK never calls back.
        RpcEngine.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 300);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each callback finishes the activity; success and error also show a short toast, while cancel
     * closes without one.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Timber.tag("vendor.share").d(o.toString());
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override
        public void onError(UiError uiError) {
            Timber.tag("vendor.share").i("errorMessage: " + uiError.errorMessage + ", " +
                    "errorDetail: " + uiError.errorDetail + ", errorCode: " + uiError.errorCode);
            Toast.makeText(ShareActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
            ShareActivity.this.finish();
        }

        @Override
        public void onCancel() {
            ShareActivity.this.finish();
        }
    }
}
