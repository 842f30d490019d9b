/*
 * Fills a container with an item's rating-and-comments block and draws star ratings. fillComments
 * takes the comment count, rating and comment limit from an Item and hands them to bindComments.
 * bindComments replaces whatever the container held with a freshly inflated layout and picks one
 * of two states: a prompt to review, or stars with a count link. In the second state renderStars
 * rebuilds the stars row from the rating, calling createStarIcon for each full or half star.
 */
package com.telbero.android.merchantapp.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.Item;

public class CommentViewUtils {
    public static boolean fillComments(Item item, ViewGroup rootView){
        return bindComments(item.id, item.commentCount, item.rating, item.commentLimit, rootView);
    }

    /**
     * The result says whether the item has any comments, independent of which state was shown.
     * Example: count 2 with limit 5 shows the review prompt and returns true; count 0 with limit 0
     * fails the less-than test, shows stars and returns false.
     */
    private static boolean bindComments(
            final int itemId,
            final int commentCount,
            final float rating,
            final int commentLimit,
            final ViewGroup rootView) {
        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }

        final Context context = rootView.getContext();
        final View view =
                LayoutInflater.from(context).inflate(R.layout.layout_item_comment, null);
        rootView.addView(view);
        final LinearLayout starsView = (LinearLayout) view.findViewById(R.id.stars);
        final TextView lookupMoreView = (TextView) view.findViewById(R.id.lookup_more);
        final TextView commentCountView = (TextView) view.findViewById(R.id.comment_count);
        final TextView commentMoreView = (TextView) view.findViewById(R.id.more);

        // 评价数少于设定值，显示去点评
        if (commentCount < commentLimit) {
            starsView.setVisibility(View.GONE);
            commentMoreView.setVisibility(View.VISIBLE);
            lookupMoreView.setVisibility(View.GONE);
            commentMoreView.setText(context.getString(R.string.comment_to_review, commentLimit) + " >");
        } else {
            starsView.setVisibility(View.VISIBLE);
            commentMoreView.setVisibility(View.GONE);
            lookupMoreView.setVisibility(View.VISIBLE);
            // Example: a count of 12 renders "(12条) >" next to the stars.
            lookupMoreView.setText("(" + String.valueOf(commentCount) + "条) >");
            renderStars(starsView, rating);
        }
        // The count label is hidden in both states, though its text is still filled in.
        commentCountView.setVisibility(View.GONE);
        commentCountView.setText(context.getString(R.string.item_comment, commentCount));

        return commentCount > 0;
    }

    /**
     * Draws one full star per whole unit of rating and one half star for any fractional remainder,
     * each with a small right margin. Example: 3.5 gives three full stars plus a half; 3.2 also
     * gives three plus a half; 4.0 gives exactly four. Existing children are removed first, so
     * repeated calls do not stack stars.
     */
    public static void renderStars(final LinearLayout starsView, final float rating) {
        final Context context = starsView.getContext();
        if (starsView.getChildCount() > 0) {
            starsView.removeAllViews();
        }
        int starCount = (int) rating;
        float half_star = rating - starCount;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.vertial_margin_little), 0);
        for (int i = 0; i < starCount; i++) {
            starsView.addView(createStarIcon(context, false), lp);
        }
        if (half_star - 0 > 0) {
            starsView.addView(createStarIcon(context, true), lp);
        }
    }

    private static ImageView createStarIcon(final Context context, boolean half) {
        final ImageView starView = new ImageView(context);
        if (half) {
            starView.setImageResource(R.drawable.icon_star_half);
        } else {
            starView.setImageResource(R.drawable.icon_star);
        }

        return starView;
    }
}
