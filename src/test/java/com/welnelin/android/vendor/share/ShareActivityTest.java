/*
 * Starts ShareActivity for QQ and for Weibo with a web ShareInfo, and AuthActivity for Weibo
 * sign-in with no ShareInfo, on a Robolectric device where neither app is installed. Each must
 * finish at once. The QQ share leaves the not-installed-or-too-old toast, and the Weibo share
 * leaves the share-cancelled toast. A ShareHandler given the auth credentials and a QQ app id must
 * still report channels 0 and 4 unavailable.
 */
package com.welnelin.android.vendor.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.merchantapp.R;
import com.welnelin.android.vendor.auth.AuthActivity;
import com.welnelin.android.vendor.auth.AuthConst;
import com.welnelin.android.vendor.share.model.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing and signing in through other apps on a device that has none of them installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * setup() runs create, start and resume. Idling the main looper afterwards runs whatever those
     * steps posted, so a finish() posted there has already happened when the caller reads
     * isFinishing.
     */
    private static Activity start(Class<? extends Activity> type, String action, ShareInfo info) {
        // The ShareInfo travels in the "shareData" extra; for AuthActivity it is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).setAction(action).putExtra("shareData", info);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sharesAndSignInEndWhenTheAppIsMissing() {
        ShareInfo info = new ShareInfo();
        info.shareType = "web";
        info.title = "本周经营数据";
        info.target = "https://m.shop.example/weekly";
        info.resId = R.drawable.ic_browser_share;

        assertTrue(start(ShareActivity.class, ShareActivity.SHARE_QQ, info).isFinishing());
        // Each toast check reads only the latest toast, so each one must follow its own start
        // call.
        assertEquals("未安装应用或版本太低", ShadowToast.getTextOfLatestToast());
        assertTrue(start(ShareActivity.class, ShareActivity.SHARE_WEIBO, info).isFinishing());
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(start(AuthActivity.class, "action.auth.weibo", null).isFinishing());

        ShareHandler handler = new ShareHandler(RuntimeEnvironment.getApplication());
        handler.setAppCredentials(AuthConst.APP_ID, AuthConst.APP_SECRET);
        ShareConst.qqAppId = "1100000000";
        // Even with credentials and a QQ app id set, nothing is installed, so both channels must
        // answer false.
        assertFalse(handler.isChannelAvailable(0));
        assertFalse(handler.isChannelAvailable(4));
    }
}
