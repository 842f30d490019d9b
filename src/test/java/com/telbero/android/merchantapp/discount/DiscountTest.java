/*
 * Drives the discount screens under Robolectric, one activity at a time. Each test signs in
 * through Host, builds a screen with open(), waits on a condition, and acts on its views. It then
 * builds whatever screen that action started, from the intent the shadow recorded. A value typed
 * on the form is read back from a freshly built preview rather than from the form itself, and
 * collect() and name() read the form's text fields and the preview's cells.
 */
package com.telbero.android.merchantapp.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.AuctionProductCell;
import com.telbero.android.merchantapp.model.Merchant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discounts (降损): the list by state with its review screen, and adding one through the form.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void listShowsOnlineDiscountAndItsReviewState() {
        Host.signInAt("brand01", "brand123", new Merchant(101, null));
        final DiscountListActivity list = open(new Intent(RuntimeEnvironment.getApplication(), DiscountListActivity.class));
        // Advances the main looper by 400 ms of virtual time, so work the list posted with a delay
        // runs before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final DiscountListAdapter adapter = (DiscountListAdapter) list.mListView.getAdapter();
        // The adapter has no sections until they arrive; reading item (0, 0) before that would
        // fail.
        Host.waitUntil(() -> adapter.getSectionCount() > 0);
        assertEquals("临期面包折扣", adapter.getItem(0, 0).name);
        // Binds a fresh row for section 0, position 0 (no recycled view) and taps its preview
        // button, which records a start of the preview screen on the list's shadow.
        adapter.getItemView(0, 0, null, list.mListView).findViewById(R.id.tv_edit_preview).performClick();
        final DiscountPreviewActivity preview = open(shadowOf(list).getNextStartedActivity());
        // The change button turning visible is the condition for the preview having loaded; the
        // offline button is checked only after it.
        Host.waitUntil(() -> preview.mChange.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.mOffline.getVisibility());
    }

    @Test
    public void addedDiscountIsSavedAndPreviewed() {
        Host.signInAt("brand01", "brand123", new Merchant(101, null));
        Intent add = new Intent(RuntimeEnvironment.getApplication(), DiscountEditActivity.class).putExtra("mode", "add");
        final DiscountEditActivity form = open(add);
        // The form's cells are added to mLayoutRoot after the activity is built, so the fields can
        // only be collected once it has children.
        Host.waitUntil(() -> form.mLayoutRoot.getChildCount() > 0);
        List<EditText> fields = new ArrayList<>();
        // Fields come back in depth-first layout order, so index 0 is the first text field on the
        // form, the one this test treats as the name.
        collect(form.mLayoutRoot, fields);
        fields.get(0).setText("临期酸奶");
        form.mSave.performClick();
        // peek leaves the recorded intent in place for getNextStartedActivity on the next line to
        // take; taking it inside the wait would leave nothing to open.
        Host.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        final DiscountPreviewActivity preview = open(shadowOf(form).getNextStartedActivity());
        // name() returns null until the preview's list holds a cell keyed name.
        Host.waitUntil(() -> name(preview) != null);
        assertEquals("临期酸奶", name(preview));
        assertEquals(View.VISIBLE, preview.mSubmit.getVisibility());
    }

    @Test
    public void aLoneDecimalPointIsKeptAndHalfAYuanCanBeTyped() {
        Host.signInAt("brand01", "brand123", new Merchant(101, null));
        final DiscountEditActivity form = open(new Intent(RuntimeEnvironment.getApplication(), DiscountEditActivity.class).putExtra("mode", "add"));
        Host.waitUntil(() -> form.mLayoutRoot.getChildCount() > 0);
        List<EditText> fields = new ArrayList<>();
        collect(form.mLayoutRoot, fields);
        // Index 1 in layout order is the field this test treats as the price.
        EditText price = fields.get(1);
        price.requestFocus();
        // append rather than setText, so the change arrives as an edit at the end of the text, as
        // a key press would.
        price.append(".");
        assertEquals(".", price.getText().toString());
        price.setText("");
        // typed one key at a time
        for (String key : new String[] {"0", ".", "5"}) price.append(key);
        assertEquals("0.5", price.getText().toString());
    }

    /**
     * Scans every group and child of the preview's expandable list for the cell keyed name and
     * returns its value. It returns null when no such cell exists yet, which is what the caller's
     * wait relies on.
     */
    private static String name(DiscountPreviewActivity preview) {
        ExpandableListAdapter adapter = ((ExpandableListView) preview.findViewById(R.id.expand_view)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                AuctionProductCell cell = (AuctionProductCell) adapter.getChild(g, c);
                if ("name".equals(cell.getKey())) return cell.getValue();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds every EditText under view, the view itself included, in depth-first order, so positions
     * in the list follow the layout.
     */
    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
