/*
 * Robolectric tests of the coupon screens. They cover list to detail to usage list, adding a
 * coupon with picked dates and taking it through submit, review and offline, and editing an
 * existing coupon. They also cover the checkbox cell editor and adding a first coupon for a branch
 * that has none. Activities are not actually started here, so each step reads the Intent recorded
 * by shadowOf(...).getNextStartedActivity() and builds the next activity from it. rowOf finds rows
 * by title because the list can hold items that are not Coupons.
 */
package com.telbero.android.merchantapp.coupon;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.CouponCell;
import com.telbero.android.merchantapp.model.Merchant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Idling inside the poll lets work queued on the main thread update the views between checks.
     */
    static void waitFor(Callable<Boolean> condition) {
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Position in the list of the coupon row with this title, -1 if absent. */
    private static int rowOf(ListAdapter adapter, String title) {
        // A linear scan: items that are not Coupons are skipped, and if titles repeat, the first
        // match wins.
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
        // Right after setup the adapter may still be null, so both conditions are checked.
        waitFor(() -> listView.getAdapter() != null && rowOf(listView.getAdapter(), "满100减20") >= 0);

        ListAdapter adapter = listView.getAdapter();
        // getView builds the row directly, so its detail button can be clicked without laying out
        // the ListView.
        View row = adapter.getView(rowOf(adapter, "满100减20"), null, listView);
        row.findViewById(R.id.coupon_detail).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        CouponActivity detail = Robolectric.buildActivity(CouponActivity.class, detailIntent).setup().get();
        // The usage block turning visible marks the end of loading on the detail screen.
        waitFor(() -> detail.findViewById(R.id.coupon_usage_detail).getVisibility() == View.VISIBLE);
        assertEquals("满100减20", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((ListView) detail.findViewById(R.id.content_list)).getAdapter().getCount() > 0);
        assertEquals("赵**", ((TextView) detail.findViewById(R.id.coupon_usage_name)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon_usage_detail_layout3).getVisibility());

        detail.findViewById(R.id.coupon_usage_text).performClick();
        Intent usageIntent = shadowOf(detail).getNextStartedActivity();
        CouponUsageActivity usage = Robolectric.buildActivity(CouponUsageActivity.class, usageIntent).setup().get();
        RecyclerView usages = usage.findViewById(R.id.usage_recycler);
        // The wait requires exactly four usage rows, not just a non-empty list.
        waitFor(() -> usages.getAdapter().getItemCount() == 4);
    }

    /** Picks the day that many days ahead in the date cell's picker; returns it as the cell shows it. */
    private static String pickDate(View cell, int daysAhead) {
        cell.performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over into the next month or year, so 30 days ahead is still a valid
        // date.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, which is what Calendar.MONTH already holds.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text uses the same yyyy-MM-dd pattern that the date cell is checked
        // against.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
    }

    @Test
    public void addedCouponWithPickedDatesIsSubmittedAndTakenOfflineOnceLive() {
        Host.signIn("branch01", "branch123");
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        // Choosing index 1 starts the edit screen for a new coupon, and the activity below is
        // built from that recorded Intent.
        list.onListItemSelected("领券活动", 1);
        CouponEditActivity add = Robolectric.buildActivity(CouponEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // save_btn turns visible once the form has been built.
        waitFor(() -> add.findViewById(R.id.save_btn).getVisibility() == View.VISIBLE);
        // Form children are addressed by fixed index: 1 and 2 are text fields, 3 is a choice
        // confirmed through an AlertDialog, 4 is a number, 5 and 6 are start and end dates.
        // Reordering the form breaks these indexes.
        ViewGroup form = add.findViewById(R.id.widget_layout);
        ((EditText) form.getChildAt(1).findViewById(R.id.edit_text)).setText("买一送一");
        ((EditText) form.getChildAt(2).findViewById(R.id.edit_text)).setText("限堂食");
        // The cell at index 3 opens a dialog; its positive button accepts whatever the dialog
        // offers by default.
        form.getChildAt(3).findViewById(R.id.text_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.getChildAt(4).findViewById(R.id.edit_text)).setText("50");
        // Start is tomorrow and end is thirty days ahead, so both dates fall after today.
        String start = pickDate(form.getChildAt(5), 1);
        String end = pickDate(form.getChildAt(6), 30);
        assertEquals(start, ((TextView) form.getChildAt(5).findViewById(R.id.time)).getText().toString());
        assertEquals(end, ((TextView) form.getChildAt(6).findViewById(R.id.time)).getText().toString());
        add.findViewById(R.id.save_btn).performClick();
        // A successful save finishes the edit screen.
        waitFor(add::isFinishing);

        CouponListActivity saved = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ListView listView = saved.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && rowOf(listView.getAdapter(), "买一送一") >= 0);
        Coupon coupon = (Coupon) listView.getAdapter().getItem(rowOf(listView.getAdapter(), "买一送一"));
        // The detail screen is opened by id with coupon_type 2, the same extras the edit test
        // uses.
        Intent detailIntent = new Intent().putExtra("couponId", coupon.getId()).putExtra("coupon_type", 2);
        detailIntent.setClassName("com.telbero.android.merchantapp", CouponActivity.class.getName());
        CouponActivity detail = Robolectric.buildActivity(CouponActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.submit).performClick();
        waitFor(detail::isFinishing);

        // The test server records the review as approved; only after that does the reopened detail
        // show btn_offline.
        assertTrue(Host.server().review("promo", coupon.getId(), true, null));
        CouponActivity live = Robolectric.buildActivity(CouponActivity.class, detailIntent).setup().get();
        waitFor(() -> live.findViewById(R.id.btn_offline).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.btn_offline).performClick();
        waitFor(live::isFinishing);
        CouponListActivity after = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ListView afterView = after.findViewById(R.id.list_view);
        waitFor(() -> afterView.getAdapter() != null && rowOf(afterView.getAdapter(), "买一送一") >= 0);
        assertEquals(6, ((Coupon) afterView.getAdapter().getItem(rowOf(afterView.getAdapter(), "买一送一"))).getStatus());
    }

    @Test
    public void editSavesChangedTextAndListShowsIt() {
        Host.signIn("brand01", "brand123");
        // Edit mode loads coupon 2003 instead of showing an empty form.
        Intent intent = new Intent().putExtra(CouponEditActivity.MODE, CouponEditActivity.MODE_EDIT)
                .putExtra(CouponEditActivity.COUPON_ID, 2003).putExtra("coupon_type", 2);
        intent.setClassName("com.telbero.android.merchantapp", CouponEditActivity.class.getName());
        CouponEditActivity edit = Robolectric.buildActivity(CouponEditActivity.class, intent).setup().get();
        waitFor(() -> edit.findViewById(R.id.save_btn).getVisibility() == View.VISIBLE);

        ViewGroup form = edit.findViewById(R.id.widget_layout);
        EditText title = null;
        // Takes the first form child that holds an edit_text, which is the title here; if the form
        // had none, title would stay null and the next line would fail.
        for (int i = 0; i < form.getChildCount() && title == null; i++) {
            title = form.getChildAt(i).findViewById(R.id.edit_text);
        }
        assertEquals("周末8折", title.getText().toString());
        title.setText("周末7折");
        // the stored end date (yesterday) lies before the cell's limits: the field shows today, and today is saved
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, ((TextView) form.getChildAt(6).findViewById(R.id.time)).getText().toString());
        edit.findViewById(R.id.save_btn).performClick();
        waitFor(edit::isFinishing);

        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        waitFor(() -> listView.getAdapter() != null && rowOf(listView.getAdapter(), "周末7折") >= 0);
        // The saved end time is the shown day followed by 23:59:59, so the coupon stays valid
        // through that whole day.
        assertEquals(today + " 23:59:59", ((Coupon) listView.getAdapter().getItem(rowOf(listView.getAdapter(), "周末7折"))).getEndTime());
    }

    @Test
    public void aStoredSaturdayLeavesSundayUntickedAndIsSavedAlone() {
        // The cell is built locally; no sign-in is needed because the checkbox screen reads its
        // choices and current value from the Intent extras.
        CouponCell cell = new CouponCell();
        cell.setKey("holidays");
        cell.setChoiceList(new ArrayList<>(Arrays.asList("周六", "周日", "法定节假日")));
        cell.setValue("周六");
        Intent intent = new Intent().putExtra("title", "节假日可用").putExtra(CouponEditActivity.CELL, cell);
        intent.setClassName("com.telbero.android.merchantapp", CouponCheckboxActivity.class.getName());
        CouponCheckboxActivity boxes = Robolectric.buildActivity(CouponCheckboxActivity.class, intent).setup().get();
        ViewGroup list = boxes.findViewById(R.id.checkbox_list);
        // Only the choice that matches the stored value is ticked, so the second box stays clear.
        assertTrue(((CheckBox) list.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1)).isChecked());
        boxes.findViewById(R.id.save_btn).performClick();
        // Saving returns the ticked choices in the value extra; with one tick, that is just the
        // one choice.
        assertEquals("周六", shadowOf(boxes).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void aBranchWithoutCouponsCanAddItsFirstSendCoupon() {
        // Merchant 103 has no coupons, so the list shows add_layout, and choosing index 0 starts
        // CouponEditActivity.
        Host.signInAt("brand01", "brand123", new Merchant(103, null));
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
        list.onListItemSelected("送券活动", 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponEditActivity.class.getName(), next.getComponent().getClassName());
    }
}
