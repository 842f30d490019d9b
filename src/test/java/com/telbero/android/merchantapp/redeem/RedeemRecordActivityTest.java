/*
 * Signs in as a branch and hands the "/redeem-record" path built by RouteMapped to
 * JumpService.handleUrl. It checks that the application recorded a start of RedeemRecordActivity.
 * That intent then builds the activity, whose list is polled in 100 ms looper steps until its
 * first row is bound, and the header and first product name are checked.
 */
package com.telbero.android.merchantapp.redeem;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.RouteMapped;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The redeem record, opened by its route: the branch's redemptions under the day's count.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemRecordActivityTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theRouteOpensTheBranchsRedemptions() {
        Host.signIn("branch01", "branch123");
        // The start is recorded on the application, not on an activity, so it is read from the
        // application's shadow below.
        JumpService.handleUrl(RouteMapped.buildPath("/redeem-record"));
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RedeemRecordActivity.class.getName(), intent.getComponent().getClassName());

        RedeemRecordActivity activity = Robolectric.buildActivity(RedeemRecordActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_history);
        // Each poll advances the main looper 100 ms, giving the response time to arrive and the
        // list time to lay out. The loop ends once position 0 has a holder.
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        // Only the prefix is checked, because the day's count follows it in the header.
        assertTrue(((TextView) activity.findViewById(R.id.history_header)).getText().toString().startsWith("今日核销"));
        assertEquals("拿铁咖啡", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.redeem_product_name)).getText().toString());
    }
}
