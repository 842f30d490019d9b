/*
 * Exercises OrderListActivity as a brand account. It waits for four header tabs, checks that the
 * first tab's list fills with ten orders and grows when scrolled, then opens the type popup from
 * the title and picks the second type. After the pick it checks the subtitle, a fresh ten-order
 * page, a second page of that type ending in a footer, and that moving the pager to the last tab
 * leaves no sticky ChangeOrderTypeEvent. The helpers advance the main looper in 50 ms steps,
 * search a view tree for a type and map orders to item names.
 */
package com.telbero.android.merchantapp.order.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.ChangeOrderTypeEvent;
import com.telbero.android.merchantapp.order.adapter.OrderListAdapter;
import com.telbero.android.merchantapp.order.entity.OrderEntity.Order;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settlement order list: tabs and types from the header, paging on scroll, switching the type and paging it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Moves the main looper's clock 50 ms forward and runs the work due in that span, so layout
     * passes and posted callbacks can happen between polls.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Depth-first and pre-order: the view itself is checked first, then its children in index
     * order. Returns null when nothing in the tree is an instance of type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Item names in list order, so the check below can test whether a name from the earlier
     * listing is still present.
     */
    private static List<String> names(List<Order> orders) {
        List<String> names = new ArrayList<>();
        for (Order order : orders) names.add(order.getItemName());
        return names;
    }

    @Test
    public void pagesOnScrollAndSwitchesTheOrderType() {
        Host.signIn("brand01", "brand123");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        Host.waitUntil(() -> tabs.getTabCount() == 4);
        TextView subTitle = activity.findViewById(R.id.orderlist_text_toptitle_subname);
        assertEquals("(全部订单)", subTitle.getText().toString());

        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // tag selects the page for tab 0.
        RecyclerView list = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.order_list_view);
        // The list is read once and kept. The waits below see new pages only through this same
        // object, which grows from 10 to more entries as pages arrive.
        List<Order> orders = ((OrderListAdapter) list.getAdapter()).getData();
        // Both conditions are needed: ten orders in the data, and a bound holder at position 0,
        // which exists only after a layout pass.
        Host.waitUntil(() -> {
            frames();
            return orders.size() == 10 && list.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals("￥50.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.order_price)).getText().toString());
        // Each poll scrolls 200 pixels and lets frames run. A size above 10 means a next page was
        // appended.
        Host.waitUntil(() -> {
            list.scrollBy(0, 200);
            frames();
            return orders.size() > 10;
        });

        activity.findViewById(R.id.ll_title_center).performClick();
        // The type chooser is shown in its own window rather than in the activity layout, so it is
        // taken from the last view the window manager shadow holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        RecyclerView types = find(windows.get(windows.size() - 1), RecyclerView.class);
        // Waiting for position 2 to be bound ensures at least three type rows are laid out before
        // row 1 is clicked.
        Host.waitUntil(() -> {
            frames();
            return types.findViewHolderForAdapterPosition(2) != null;
        });
        // The subtitle is checked right after the click with no wait, so the change happens
        // synchronously on selection.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("(团购订单)", subTitle.getText().toString());
        // Exactly 10 orders, none named "旧版商务套餐", shows the earlier listing was replaced rather
        // than appended to.
        Host.waitUntil(() -> orders.size() == 10 && !names(orders).contains("旧版商务套餐"));
        // the type's own second page (the type goes with it), then the no-more footer
        Host.waitUntil(() -> {
            list.scrollBy(0, 200);
            frames();
            return orders.size() == 12 && ((OrderListAdapter) list.getAdapter()).getFooterLayoutCount() == 1;
        });
        // the last tab's page, made on the way there, takes the type and clears the sticky event
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Lets the pager create and attach the last tab's page before the sticky event is checked.
        frames();
        assertNull(EventBus.getDefault().getStickyEvent(ChangeOrderTypeEvent.class));
    }
}
