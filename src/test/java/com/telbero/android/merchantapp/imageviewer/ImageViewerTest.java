/*
 * Opens the comment list, finds the first comment with at least two photo thumbnails, and taps its
 * second one. The viewer dialog must then hold two pages and start on the tapped one. It must mark
 * the current page with a selected dot, move the dot when the page changes, and close on a tap.
 * Rows get view holders only after the list is measured and laid out, which layout() does for each
 * scrolled position.
 */
package com.telbero.android.merchantapp.imageviewer;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.comment.CommentListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A comment's photos, tapped in the comment list, open in the full-screen viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Measures and lays the view out at 480 by 3000 pixels; Robolectric does none of this by
     * itself, and rows not laid out have no view holder.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 3000);
    }

    @Test
    public void tappedCommentPhotoOpensAPagerWithADotPerPhotoThatATapCloses() {
        Host.signIn("brand01", "brand123");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_comment);
        // Each check first advances the main looper 100 ms so posted work runs before the item
        // count is read.
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() > 0;
        });
        ViewGroup photos = null;
        // Stops at the first row whose layout_imgs has more than one child; if no comment
        // qualifies, photos stays null and the tap below throws.
        for (int i = 0; photos == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            ViewGroup thumbs = row == null ? null : row.itemView.findViewById(R.id.layout_imgs);
            if (thumbs != null && thumbs.getChildCount() > 1) photos = thumbs;
        }
        // Child 1 is the second thumbnail, so the viewer must open on page 1.
        photos.getChildAt(1).findViewById(R.id.iv_pic).performClick();
        // Runs the work the tap posted before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();

        PhotoViewsDialog viewer = null;
        // The dialog of the last ImageDialogFragment found is taken as the viewer.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageDialogFragment) viewer = (PhotoViewsDialog) ((ImageDialogFragment) fragment).getDialog();
        }
        assertTrue(viewer.isShowing());
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // One dot per photo in tagPanel.
        assertEquals(2, viewer.tagPanel.getChildCount());
        assertTrue(viewer.tagPanel.getChildAt(1).isSelected());
        // Changing the page moves the selected state from dot 1 to dot 0.
        viewer.viewPager.setCurrentItem(0);
        assertTrue(viewer.tagPanel.getChildAt(0).isSelected());
        assertFalse(viewer.tagPanel.getChildAt(1).isSelected());

        viewer.viewPager.getChildAt(0).performClick();
        assertFalse(viewer.isShowing());
    }
}
