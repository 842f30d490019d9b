package com.telbero.android.merchantapp.main;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.msg.view.MessageListActivity;
import com.telbero.android.merchantapp.redeem.RedeemCodeActivity;
import com.telbero.android.merchantapp.redeem.RedeemRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab of a signed-in branch: its server data, the notice bar, its buttons and the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("nav-scheme-0").getView();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void showsTheMerchantsDataAndANoticeThatStaysClosed() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        View home = home(main);
        assertEquals("悦享咖啡(静安店)", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

        ViewGroup stats = home.findViewById(R.id.ll_spread);
        Host.waitUntil(() -> stats.getChildCount() > 0);
        assertEquals("核销数", ((TextView) stats.getChildAt(0).findViewById(R.id.tv_spread_name)).getText().toString());
        RecyclerView actions = home.findViewById(R.id.recycler_view);
        Host.waitUntil(() -> actions.getAdapter().getItemCount() > 0);
        assertTrue(texts(actions).startsWith("探店 "));
        Host.waitUntil(() -> home.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE);

        View notice = home.findViewById(R.id.rl_notice);
        Host.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("系统升级公告：本周六凌晨维护", ((TextView) home.findViewById(R.id.tv_notice)).getText().toString());
        home.findViewById(R.id.rl_notice_cancel).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals("[6001]", PreferenceUtils.getSetting("notice", null));
    }

    @Test
    public void buttonsOpenCodeEntryHistoryAndMessages() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        View home = home(main);
        home.findViewById(R.id.tv_enter_code).performClick();
        assertEquals(RedeemCodeActivity.class.getName(), MainActivityTest.startedActivity(main));
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_redeem_history).performClick();
        assertEquals(RedeemRecordActivity.class.getName(), MainActivityTest.startedActivity(main));
        home.findViewById(R.id.fl_message).performClick();
        assertEquals(MessageListActivity.class.getName(), MainActivityTest.startedActivity(main));
    }

    @Test
    public void pullingTheScannerOpenWithoutACameraShowsTheFailureDialog() {
        MainActivity main = MainActivityTest.openMain("branch01", "branch123").get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View pull = home(main).findViewById(R.id.pull_down_view);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 3000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 3000, 0));
        Host.waitUntil(() -> dialog(main) != null);
        assertTrue(texts(dialog(main).getDialog().getWindow().getDecorView()).contains("相机打开失败"));
    }

    private static DialogFragment dialog(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }
}
