/*
 * Builds read-only previews of two card styles inside a given LinearLayout. bindNearbyItem and
 * bindCountdownItem each inflate a row, let a holder bind its views, append the row to the parent
 * and copy Item fields into it. The countdown card also wires its SeekBar: a drag shows a
 * PopCountDown above the thumb with the price and time for that position, and releasing hides it
 * and snaps back to 25. Each call appends one more row, so two calls on one parent show two cards.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.common.utils.DipUtil;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.MoneyUtils;
import com.telbero.android.merchantapp.base.tools.PaintUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.model.Item;

public class PreviewUtils {
    /**
     * Inflating with a null root drops the row's own root layout params, and the MATCH_PARENT by
     * WRAP_CONTENT params given to addView replace them. A click on the row opens
     * PreviewInfoActivity as a NEARBY item.
     */
    public static void bindNearbyItem(final LinearLayout parentLayout, final Item item) {
        View view = LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.partial_project_type_nearby, null);
        view.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                PreviewInfoActivity.toInfo(parentLayout.getContext(), Item.Type.NEARBY, item);
            }
        });
        NearbyViewHolder viewHolder = new NearbyViewHolder(view);
        parentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewHolder.newFlag.setVisibility(item.isNew ? View.VISIBLE : View.INVISIBLE);
        viewHolder.newFlag.setVisibility(View.INVISIBLE);

        if (item.isNew) {
            viewHolder.newFlag.setVisibility(View.VISIBLE);
            viewHolder.newFlag.setBackgroundResource(R.drawable.inner_new);
        }
        // The top check runs after the new check, so an item that is both shows the inner_top
        // background.
        if (item.isTop()) {
            viewHolder.newFlag.setVisibility(View.VISIBLE);
            viewHolder.newFlag.setBackgroundResource(R.drawable.inner_top);
        }

        // With at least one image, the placeholder text is hidden and images[0] is loaded with
        // corners of 2 dp converted to pixels. With none, the placeholder keeps its layout state.
        if (item.images != null && item.images.length > 0) {
            viewHolder.thumbnailPlaceholderText.setVisibility(View.GONE);
            item.thumbnailLoadFailed = false;

            com.welnelin.telbero.common.util.ImageLoader.loadRounded(item.images[0], viewHolder.thumbnail , DipUtil.dip2px(viewHolder.thumbnail.getContext(), 2.0F));
        }

        viewHolder.name.setText(item.name);

        // A currentPrice of zero falls back to a quarter of the list price. The 1.0 factor keeps
        // the division from truncating, so a listPrice of 199 passes 49.75 to formatPrice, not 49.
        if (item.currentPrice == 0) {
            viewHolder.currentPrice.setText(FormatterUtils.formatPrice(item.listPrice * 1.0 / 4));
        } else {
            viewHolder.currentPrice.setText(FormatterUtils.formatPrice(item.currentPrice));
        }

        // The list price is always shown and is struck through by PaintUtils.
        viewHolder.listPrice.setText(FormatterUtils.formatPrice(item.listPrice));
        PaintUtils.setStrikeThrough(viewHolder.listPrice);

        if (item.distance == 0) {
            viewHolder.distance.setText(FormatterUtils.formatDistance(Math.random() * 100));
        } else {
            viewHolder.distance.setText(FormatterUtils.formatDistance(item.distance));
        }

        viewHolder.likes.setText(String.valueOf(item.likesCount));
        viewHolder.tvBarginCount.setText(String.valueOf(item.bargainCount));

        // Without an outlet, the outlet text keeps whatever the layout defines.
        if (item.getOutlet() != null) {
            viewHolder.outlet.setText(item.getOutlet().name);
        }

        viewHolder.skimButton.setVisibility(View.VISIBLE);

    }

    /**
     * Views of the nearby card. The constructor binds them at once, so they are usable as soon as
     * the holder exists.
     */
    static class NearbyViewHolder {
        @BindView(R.id.thumbnail) ImageView thumbnail;
        @BindView(R.id.new_flag) ImageView newFlag;
        @BindView(R.id.thumbnail_placeholder_text) TextView thumbnailPlaceholderText;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.current_price) TextView currentPrice;
        @BindView(R.id.list_price) TextView listPrice;
        @BindView(R.id.distance) TextView distance;
        @BindView(R.id.likes) TextView likes;
        @BindView(R.id.outlet) TextView outlet;
        @BindView(R.id.skim_button) Button skimButton;
        @BindView(R.id.tv_barginCount) TextView tvBarginCount;

        public NearbyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the countdown card plus its popup. The popup stays null until the first drag starts
     * and is then kept for later drags.
     */
    static class CountdownViewHolder {
        @BindView(R.id.row_view_group) ViewGroup rowViewGroup;
        @BindView(R.id.preview_image)ImageView previewImage;
        @BindView(R.id.status) TextView status;
        @BindView(R.id.lowest_price) TextView lowestPrice;
        @BindView(R.id.address) TextView address;
        @BindView(R.id.preview_section) View previewSection;
        @BindView(R.id.info_section) View infoSection;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.trademark_name) TextView trademarkName;
        @BindView(R.id.seekbar)SeekBar seekbar;
        @BindView(R.id.end_time_label)TextView endTimeLabel;
        @BindView(R.id.current_price)TextView currentPrice;

        PopCountDown popup;

        /**
         * Binds every annotated field from view, so the row must contain all twelve ids.
         */
        public CountdownViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Hides the popup if one was ever created, but keeps the instance so the next drag reuses
         * it.
         */
        public void dismissPopup() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Appends a countdown card, fills its text from item and wires the seekbar drag preview
     * described below.
     */
    public static void bindCountdownItem(final LinearLayout parentLayout, final Item item) {
        Context context = parentLayout.getContext();
        // Writes listPrice into startPrice on the caller's Item, so the passed object is changed
        // before any text or seekbar callback reads it.
        item.startPrice = item.listPrice;
        View view = LayoutInflater.from(context).inflate(R.layout.partial_project_type_countdown, null);
        final CountdownViewHolder holder = new CountdownViewHolder(parentLayout.getContext(), view);
        // The height goes onto the section's existing layout params before the row is added. For
        // example, a screen width of 1080 gives a preview section 540 tall.
        int height = PhoneUtils.getScreenWidth() / 2;
        holder.previewSection.getLayoutParams().height = height;
        parentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (item.images != null && item.images.length > 0) {
            ImageUtils.getInstance().loadImage(holder.previewImage, item.images[0]);
        }

        holder.status.setText("降价中");
        // The formatted lowest price is placed into the countdown_endprice string template.
        holder.lowestPrice.setText(ResourceUtils.getFormattedString(R.string.countdown_endprice, FormatterUtils.formatPrice(item.lowestPrice)));
        // The starting current price is a quarter of the list price, e.g. 200 gives 50.0, and is
        // formatted with MoneyUtils.formatMoney rather than formatPrice.
        holder.currentPrice.setText(MoneyUtils.formatMoney(item.listPrice * 1.0 / 4));
        holder.name.setText(item.name);
        holder.trademarkName.setText(item.brand);

        if (item.getOutlet() != null) {
            holder.address.setText(item.getOutlet().shortAddress);
        }

        holder.endTimeLabel.setText(FormatterUtils.formatCountdownTime(item.buyEndTime));
        holder.currentPrice.setVisibility(View.VISIBLE);
        holder.endTimeLabel.setText(FormatterUtils.formatCountdownTime(item.countdownEndTime));
        // The bar rests at 25, and the callbacks divide progress by 100, so the resting position
        // is the fraction 0.25; release restores it.
        holder.seekbar.setProgress(25);
        holder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (holder.popup == null) {
                    return;
                }
                Rect globalVisibleRect = new Rect();
                holder.seekbar.getGlobalVisibleRect(globalVisibleRect);
                // Places the popup's left edge so its middle sits over the thumb, and its top sits
                // right above the bar. For example, left 100, width 500, padding 20, progress 50
                // and popup width 80 give (500 - 40) * 50 / 100 = 230, then 100 + 230 - 40 + 20 =
                // 310. Integer math truncates to whole pixels.
                int centerX = globalVisibleRect.left + (holder.seekbar.getWidth() - holder.seekbar.getPaddingLeft() * 2) * progress / 100 - holder.popup.getPopWidth() / 2 + holder.seekbar.getPaddingLeft();
                // The popup is made by onStartTrackingTouch; a progress change before any drag
                // finds no popup and is skipped above.
                holder.popup.update(centerX, globalVisibleRect.top - holder.popup.getPopHeight(), holder.popup.getWidth(), holder.popup.getHeight());
                // The price and the countdown text come from the item at the fraction progress /
                // 100f, so progress 60 asks for 0.6.
                holder.popup.updateView(FormatterUtils.formatPrice(item.progressPrice(progress / 100f)), FormatterUtils.formatCountdownTime(item.progressCountdownTime(progress / 100f)));
            }

            // Creates the popup on the first drag only and shows it above the bar. Then it moves
            // the popup over the thumb's current position with the same formula as
            // onProgressChanged. The current price is hidden while dragging.
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                if (holder.popup == null) {
                    holder.popup = new PopCountDown(parentLayout.getContext());
                }
                Rect seekbarVisibleRect = new Rect();
                holder.seekbar.getGlobalVisibleRect(seekbarVisibleRect);
                holder.popup.showAtLocation(holder.seekbar, Gravity.NO_GRAVITY, seekbarVisibleRect.left - holder.popup.getPopWidth() / 2, seekbarVisibleRect.top - holder.popup.getPopHeight());
                int centerX = seekbarVisibleRect.left + (holder.seekbar.getWidth() - holder.seekbar.getPaddingLeft() * 2) * seekBar.getProgress() / 100 - holder.popup.getPopWidth() / 2 + holder.seekbar.getPaddingLeft();
                holder.popup.showAtLocation(holder.seekbar, Gravity.NO_GRAVITY, seekbarVisibleRect.left - holder.popup.getPopWidth() / 2, seekbarVisibleRect.top - holder.popup.getPopHeight());
                holder.popup.update(centerX, seekbarVisibleRect.top - holder.popup.getPopHeight(), holder.popup.getWidth(), holder.popup.getHeight());
                holder.currentPrice.setVisibility(View.GONE);
            }

            // Release hides the popup and restores progress 25 and the current price. setProgress
            // calls onProgressChanged again when the value differs, and at that point the popup is
            // dismissed but still held.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                holder.dismissPopup();
                holder.seekbar.setProgress(25);
                holder.currentPrice.setVisibility(View.VISIBLE);
            }
        });
    }
}
