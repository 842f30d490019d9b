/*
 * setPointCount rebuilds the dots, then setPoint recolors them. Each dot's background is its own
 * GradientDrawable, which setPoint casts and recolors. Because of that cast, the layout's children
 * must only be dots added by setPointCount.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page indicator: one dot per page in a row, the dot of the current page highlighted.
 */
public class PointWidget extends LinearLayout {

    /**
     * Opaque white for the current page.
     */
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    /**
     * The same white with alpha 0x80, roughly half transparent, for the other pages.
     */
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    public PointWidget(Context context) {
        this(context, null);
    }

    public PointWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the row with count dots; the first is selected. A single page shows no dot.
     */
    public void setPointCount(int count) {
        removeAllViews();
        if (count <= 1) {
            return;
        }
        // Sizes scale with density: at density 3 a dot is 18 px wide with 9 px on each side, so
        // dot centers sit 36 px apart.
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        int margin = (int) (3 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        setPoint(0);
    }

    public void setPoint(int position) {
        // Out-of-range positions are ignored. This includes every position after a count of 0 or
        // 1, when there are no dots.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
