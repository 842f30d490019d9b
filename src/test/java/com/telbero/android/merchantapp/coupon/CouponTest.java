package com.telbero.android.merchantapp.coupon;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.Coupon;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    static void waitFor(Callable<Boolean> condition) {
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Position in the list of the coupon row with this title, -1 if absent. */
    private static int rowOf(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Coupon && title.equals(((Coupon) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listOpensDetailWhoseUsagesOpenTheUsageList() {
        Host.signIn("brand01", "brand123");
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && rowOf(listView.getAdapter(), "满100减20") >= 0);

        ListAdapter adapter = listView.getAdapter();
        View row = adapter.getView(rowOf(adapter, "满100减20"), null, listView);
        row.findViewById(R.id.coupon_detail).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        CouponActivity detail = Robolectric.buildActivity(CouponActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.coupon_usage_detail).getVisibility() == View.VISIBLE);
        assertEquals("满100减20", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((ListView) detail.findViewById(R.id.content_list)).getAdapter().getCount() > 0);
        assertEquals("赵**", ((TextView) detail.findViewById(R.id.coupon_usage_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_usage_detail_layout3).getVisibility());

        detail.findViewById(R.id.coupon_usage_text).performClick();
        Intent usageIntent = shadowOf(detail).getNextStartedActivity();
        CouponUsageActivity usage = Robolectric.buildActivity(CouponUsageActivity.class, usageIntent).setup().get();
        RecyclerView usages = usage.findViewById(R.id.usage_recycler);
        waitFor(() -> usages.getAdapter().getItemCount() == 4);
    }

    @Test
    public void editSavesChangedTextAndListShowsIt() {
        Host.signIn("brand01", "brand123");
        Intent intent = new Intent().putExtra(CouponEditActivity.MODE, CouponEditActivity.MODE_EDIT)
                .putExtra(CouponEditActivity.COUPON_ID, 2003).putExtra("coupon_type", 2);
        intent.setClassName("com.telbero.android.merchantapp", CouponEditActivity.class.getName());
        CouponEditActivity edit = Robolectric.buildActivity(CouponEditActivity.class, intent).setup().get();
        waitFor(() -> edit.findViewById(R.id.save_btn).getVisibility() == View.VISIBLE);

        ViewGroup form = edit.findViewById(R.id.widget_layout);
        EditText title = null;
        for (int i = 0; i < form.getChildCount() && title == null; i++) {
            title = form.getChildAt(i).findViewById(R.id.edit_text);
        }
        assertEquals("周末8折", title.getText().toString());
        title.setText("周末7折");
        edit.findViewById(R.id.save_btn).performClick();
        waitFor(edit::isFinishing);

        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && rowOf(listView.getAdapter(), "周末7折") >= 0);
    }
}
