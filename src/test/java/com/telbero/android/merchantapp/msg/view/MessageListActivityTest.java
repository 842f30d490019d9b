/*
 * Tests the message centre: the tabs from the server, one list per tab, marking messages read,
 * paging, pulls during a fling, and the empty state. open signs in and waits for the three tabs.
 * page turns the pager and finds that tab's fragment by the tag that FragmentPagerAdapter gives
 * it. row moves the main looper's clock in 50 ms steps until a row is laid out. pull calls the tab
 * fragment's onRefresh directly rather than making a swipe.
 */
package com.telbero.android.merchantapp.msg.view;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.msg.viewmodel.MessageListViewModel;
import com.telbero.android.merchantapp.redeem.RedeemRecordActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.telbero.common.Resource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre: tabs from the server, a list per tab, paging, marking read, the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static MessageListActivity open(String account, String password) {
        Host.signIn(account, password);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tabs come from the server, so the activity counts as open only once all three exist.
        Host.waitUntil(() -> tabs.getTabCount() == 3);
        return activity;
    }

    /** Turns the pager to the tab and returns its page's view. */
    private static View page(MessageListActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
        // item id here is the position.
        String tag = "android:switcher:" + R.id.view_pager + ":" + index;
        Host.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Waits as the clock moves on in steps of 50 ms, so posted and animated work runs. */
    private static void waitFor(Callable<Boolean> condition) {
        // Each check first moves the main looper's clock on by 50 ms. That way delayed posts,
        // animations and frame callbacks progress between checks.
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    private static View row(RecyclerView list, int position) {
        // A view holder exists for a position only once the list has laid that row out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Asks the list fragment of the tab for a pull to refresh. */
    private static void pull(MessageListActivity activity, int index) {
        ((MessageListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index)).onRefresh();
    }

    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    @Test
    public void tabsListMessagesATapMarksOneReadAndAllReadClearsTheRest() {
        MessageListActivity activity = open("brand01", "brand123");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("系统消息", tabs.getTabAt(1).getText().toString());

        RecyclerView list = page(activity, 1).findViewById(R.id.recycler_view);
        View row = row(list, 0);
        assertEquals("系统维护通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_unread).getVisibility());

        // The tap shows the message dialog and sends the read request. The test waits on the
        // activity-scoped view model that the activity shares, for a SUCCESS read result.
        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        MessageListViewModel model = ViewModelProviders.of(activity).get(MessageListViewModel.class);
        Host.waitUntil(() -> model.getReadResult().getValue() != null
                && model.getReadResult().getValue().status == Resource.Status.SUCCESS);
        // a pull to refresh shows what the server now holds
        pull(activity, 1);
        // The unread dot clears only after the pull reloads the list.
        Host.waitUntil(() -> row(list, 0).findViewById(R.id.view_unread).getVisibility() == View.GONE);

        // a redeem message opens the redeem record
        row(page(activity, 0).<RecyclerView>findViewById(R.id.recycler_view), 0).performClick();
        // The redeem record is started from the application context, so the application's queue is
        // checked.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RedeemRecordActivity.class.getName(), next.getComponent().getClassName());

        RecyclerView other = page(activity, 2).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(other, 0).findViewById(R.id.view_unread).getVisibility());
        BrowserToolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu item id 1 marks every message read. The toast "更新成功" and the cleared dot on tab 2
        // both follow.
        toolbar.getMenu().performIdentifierAction(1, 0);
        Host.waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitUntil(() -> row(other, 0).findViewById(R.id.view_unread).getVisibility() == View.GONE);
    }

    @Test
    public void scrollingLoadsTheSecondPageAndAPullStartsAgainFromTheFirst() {
        MessageListActivity activity = open("brand01", "brand123");
        RecyclerView list = page(activity, 1).findViewById(R.id.recycler_view);
        row(list, 0);
        // The first page holds 10 messages.
        assertEquals(10, list.getAdapter().getItemCount());
        // Each poll scrolls 300 px until scrolling near the end brings the second page. Here that
        // page holds one message, giving 11.
        Host.waitUntil(() -> {
            list.scrollBy(0, 300);
            return list.getAdapter().getItemCount() == 11;
        });
        // Position 10 has to be scrolled into view before row can find its view holder.
        list.scrollToPosition(10);
        assertEquals("服务协议更新", ((TextView) row(list, 10).findViewById(R.id.tv_title)).getText().toString());

        // a pull, at the top of the list, replaces the pages with the first; scrolling pages again
        list.scrollToPosition(0);
        pull(activity, 1);
        // The count dropping back to 10 shows that the pull replaced the loaded pages instead of
        // appending to them.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling loads the second page again, so the paging restarted from the first page.
        Host.waitUntil(() -> {
            list.scrollBy(0, 300);
            return list.getAdapter().getItemCount() == 11;
        });
    }

    @Test
    public void pagesThatArriveWhileTheListFlingsAreShown() {
        MessageListActivity activity = open("brand01", "brand123");
        RecyclerView list = page(activity, 1).findViewById(R.id.recycler_view);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        row(list, 0);
        // the next page is asked for, and arrives during a slow fling to the end
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        // Scrolling in 100 px steps until row 4 is the last visible one brings the list near the
        // end of the 10 rows, where the next page is asked for.
        while (rows.findLastVisibleItemPosition() < 4) {
            list.scrollBy(0, 100);
        }
        // A 20000 px fling over 60 seconds is still settling when the 11th row arrives.
        list.smoothScrollBy(0, 20000, null, 60000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, list.getScrollState());
        // 61 seconds outlasts the 60-second fling. The list then ends with row 10, the newly
        // arrived one, as the last visible row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(10, rows.findLastVisibleItemPosition());

        // a pull that lands during a fling to the top
        list.smoothScrollBy(0, -20000, null, 60000);
        pull(activity, 1);
        // The reload lands while the list is still flinging upward, and the count returns to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, list.getScrollState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("系统维护通知", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anEmptyTabShowsTheEmptyState() {
        // branch01's third tab has no messages on the server.
        MessageListActivity activity = open("branch01", "branch123");
        View page = page(activity, 2);
        // error_title is checked for null because that view may not exist until the empty state is
        // shown.
        Host.waitUntil(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 0
                && page.findViewById(R.id.error_title) != null
                && page.findViewById(R.id.error_title).isShown());
        assertEquals("暂无数据", ((TextView) page.findViewById(R.id.error_title)).getText().toString());
    }
}
