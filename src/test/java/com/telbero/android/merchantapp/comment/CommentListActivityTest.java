/*
 * Robolectric test of the comment list. It signs in as a brand account and checks that the unread
 * count fetched through ConfigRequest falls to zero once the list has loaded. It then drives the
 * reply flow row by row and finally checks paging against a refresh. waitFor and layout are shared
 * static helpers: waitFor advances the main looper between checks, and layout gives views a fixed
 * size so RecyclerView holders exist. unreadComments blocks until its callback has written a
 * value.
 */
package com.telbero.android.merchantapp.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.httprequest.ConfigRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    /**
     * Called once for the whole class, not once per test.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Each poll first advances the main looper by 100 ms; without that, work queued on the main
     * thread would never run between checks and the condition could stay false.
     */
    static void waitFor(Callable<Boolean> condition) {
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * A RecyclerView has no size under Robolectric until it is measured and laid out, so
     * findViewHolderForAdapterPosition would return null. The 3000 px height lets rows 0 and 1
     * both be bound.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 3000);
    }

    /**
     * -1 is the sentinel meaning the request has not answered yet, and the wait checks against it.
     * A failure writes -2, so an error returns -2 instead of hanging. A server value of -1 would
     * keep the wait going.
     */
    private static int unreadComments() {
        AtomicInteger unread = new AtomicInteger(-1);
        new ConfigRequest(new DataCallback<Envelope<Config>>() {
            @Override
            public void onSuccess(Envelope<Config> envelope) {
                unread.set(envelope.data.unread);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                unread.set(-2);
            }
        }).execute(null);
        Host.waitUntil(() -> unread.get() != -1);
        return unread.get();
    }

    @Test
    public void listFromProfileRouteRepliesAndClearsUnreadCount() throws Exception {
        // At least one comment must be unread at the start, or the later drop to 0 would prove
        // nothing.
        Host.signIn("brand01", "brand123");
        assertTrue(unreadComments() > 0);

        // The profile menu's route; ARouter resolves it without starting (its start needs android.support).
        Postcard route = ARouter.getInstance().build("/app/comment-list");
        // completion fills in the postcard's destination from the route table without starting
        // anything, so the activity is then built directly by Robolectric.
        LogisticsCenter.completion(route);
        assertEquals(CommentListActivity.class, route.getDestination());
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        // The header is read only after the first page has reached the adapter.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.tv_comment_header)).getText().toString().startsWith("共"));
        // Reading the list stores the server time, so nothing is unread any more.
        assertEquals(0, unreadComments());

        // Layout must run before row 0's holder can be asked for.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView reply = row.findViewById(R.id.tv_reply);
        // A comment with no reply hides its reply text.
        assertEquals(View.GONE, reply.getVisibility());
        TextView field = activity.findViewById(R.id.et_reply);
        // Tapping a row's reply button shows the shared input bar; the single et_reply field
        // serves every row.
        row.findViewById(R.id.tv_btn_reply).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_reply).getVisibility());
        field.setText("感谢光临");
        // Each comment keeps its own draft.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_btn_reply).performClick();
        assertEquals("", field.getText().toString());
        row.findViewById(R.id.tv_btn_reply).performClick();
        // Going to row 1 empties the field and coming back to row 0 restores the typed text, so
        // each draft is kept per row and not in the field itself.
        assertEquals("感谢光临", field.getText().toString());
        activity.findViewById(R.id.btn_reply).performClick();
        // Sending opens a confirmation DialogFragment tagged simple_dialog. Idling first lets the
        // fragment transaction commit, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> {
            // Layout is repeated inside the poll because rows are bound again after the reply is
            // saved. The check passes once row 0 shows the sent text.
            layout(list);
            TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reply);
            return shown.getVisibility() == View.VISIBLE && "感谢光临".equals(shown.getText().toString());
        });
        // After a successful send, that row's draft is cleared.
        assertEquals("", field.getText().toString());

        // a next page that fails, then a pull within the second: the new list keeps all its rows
        int rows = list.getAdapter().getItemCount();
        Host.offline(activity::onLoadMore);
        activity.onRefresh();
        Host.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        // After the count is back at rows, one more second of looper time lets any late result
        // from the failed page arrive. The count must still equal rows, so the failure neither
        // empties nor extends the refreshed list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
