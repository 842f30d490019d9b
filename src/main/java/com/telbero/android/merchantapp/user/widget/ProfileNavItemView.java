/*
 * Renders one row of the profile navigation list: an icon, a title, a subtitle and an arrow.
 * setItemData copies an ItemData into the views and stores its id in the public itemId field.
 * Empty texts hide their views, and showArrow toggles the arrow.
 */
package com.telbero.android.merchantapp.user.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.flutter.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ProfileNavItemView extends ConstraintLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private View dividerView;

    /**
     * Holds the id of the last ItemData applied; it stays at 0 until setItemData runs.
     */
    public int itemId;

    public ProfileNavItemView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileNavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileNavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.ui_my_profile_user_nav_main_item, this);

        iconView = findViewById(R.id.iv_icon);
        // The fully qualified R is the same class as the imported one, so this resolves like the
        // other ids.
        titleView = findViewById(com.welnelin.flutter.R.id.tv_title);
        subtitleView = findViewById(R.id.tv_title_old);
        arrowView = findViewById(R.id.iv_arrow);
        dividerView = findViewById(R.id.divider_line);
    }

    public void setItemData(ItemData data) {
        // A null data leaves the row and itemId as they were.
        if (data == null) {
            return;
        }

        itemId = data.id;

        iconView.setImageResource(data.iconRes);
        // Both null and empty titles hide the view with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(data.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(data.title);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(data.subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(data.subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }

        // The arrow is GONE rather than INVISIBLE, so a hidden arrow frees its space.
        arrowView.setVisibility(data.showArrow ? VISIBLE : GONE);
    }

    /**
     * A plain data holder with public fields that callers fill before passing it to setItemData.
     */
    public static class ItemData {
        private static final AtomicInteger idCounter = new AtomicInteger(0);
        public int id;
        public int iconRes;
        public String title;
        public String subtitle;
        public boolean showArrow;
    }
}
