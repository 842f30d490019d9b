/*
 * Robolectric test of countdown items. It signs in at merchant 101 and opens
 * CountdownListActivity, then waits for the sectioned adapter to fill. It checks the first row's
 * name and that its countdown time is not epoch zero (no 1970 in the text). Finally it builds
 * PreviewItemListActivity from the intent that row starts and checks that the preview shows the
 * same name.
 */
package com.telbero.android.merchantapp.countdown;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.item.preview.PreviewItemListActivity;
import com.telbero.android.merchantapp.model.Merchant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Countdown items: the list of the chosen branch and the one-row preview it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownListTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void listShowsCountdownItemsAndPreviewsARow() {
        // signInAt makes merchant 101 the current one before the list loads.
        Host.signInAt("brand01", "brand123", new Merchant(101, null));
        final CountdownListActivity list = Robolectric.buildActivity(CountdownListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountdownListActivity.class)).setup().get();
        // 400 ms of looper time lets the activity's start-up work run before polling; the adapter
        // is read from the public mListView field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        final CountdownListAdapter adapter = (CountdownListAdapter) list.mListView.getAdapter();
        Host.waitUntil(() -> adapter.getSectionCount() > 0);
        assertEquals("限时秒杀：麻辣小龙虾", adapter.getItem(0, 0).name);
        // getItemView builds row (0,0) directly, with no convert view, so no layout pass is
        // needed.
        View row = adapter.getItemView(0, 0, null, list.mListView);
        String time = ((TextView) row.findViewById(R.id.countdownTime)).getText().toString();
        // time is passed as the failure message, so a wrong value is printed when the check fails.
        assertFalse(time, time.contains("1970"));
        row.findViewById(R.id.preview).performClick();
        PreviewItemListActivity preview = Robolectric.buildActivity(PreviewItemListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("限时秒杀：麻辣小龙虾", ((TextView) preview.findViewById(R.id.name)).getText().toString());
    }
}
