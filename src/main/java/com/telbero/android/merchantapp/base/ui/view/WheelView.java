/*
 * Each row is a TextView of itemHeight inside a vertical LinearLayout, and the view's height is
 * fixed to 2 * offset + 1 rows. When a touch ends, settleTask polls the scroll position every 50
 * ms until it stops, snaps to the nearest row, then calls select. Colors follow the scroll
 * position on every change, and dispatchDraw frames the middle row with two lines. setOffset must
 * be called before setItems, since the padding rows are added there.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows 2 * offset + 1 rows with the middle one selected, padded with offset blank
 * rows at both ends. A scroll settles on a whole row and reports the row's index in the padded
 * list (so the first item is reported as offset).
 */
public class WheelView extends ScrollView {

    /** Listener with two equivalent callbacks; both are called, override either. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }

        public void onItemSelected(int selectedIndex, String item) {
        }
    }

    private static final int COLOR_SELECTED = 0xFF0288CE;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;
    /**
     * Milliseconds between scroll-position polls.
     */
    private static final int SETTLE_DELAY = 50;

    private final LinearLayout container;
    private final Paint linePaint = new Paint();
    /**
     * 40dp in pixels, e.g. 80 px at density 2. All scroll positions are compared in multiples of
     * it.
     */
    private final int itemHeight;
    private final List<String> items = new ArrayList<>();
    /**
     * Blank rows above and below the items. The visible height is 2 * offset + 1 rows.
     */
    private int offset = 1;
    /** Position among the caller's items (without padding) to show first. */
    private int initialPosition;
    /**
     * Set by setSeletion and consumed once in onLayout.
     */
    private boolean scrollPending;
    /**
     * Scroll position at the previous poll. It is reset to -1, which no real position matches
     * because over-scroll is off, to force one more poll.
     */
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                // Still flinging: check again once it stops.
                lastScrollY = y;
                postDelayed(this, SETTLE_DELAY);
                return;
            }
            // Nearest row to the top edge: y = 130 with 80 px rows gives 1.625, which rounds to 2,
            // so the view snaps to 160.
            int row = Math.round((float) y / itemHeight);
            if (y != row * itemHeight) {
                smoothScrollTo(0, row * itemHeight);
                // The snap is animated, so polling continues until it has come to rest.
                lastScrollY = -1;
                postDelayed(this, SETTLE_DELAY);
                return;
            }
            // row is the top visible row, so the middle row's index in the padded list is row +
            // offset.
            select(row + offset);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(COLOR_SELECTED);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOffset(int offset) {
        // Negative values count as 0, which gives a single-row picker with no padding.
        this.offset = Math.max(0, offset);
    }

    /** Shows the item at position (of the caller's list) in the middle; -1 means the first item. */
    public void setSeletion(int position) {
        initialPosition = Math.max(0, position);
        // Applied in onLayout, when the rows have their heights.
        scrollPending = true;
        requestLayout();
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            addRow("");
        }
        for (String item : list) {
            addRow(item);
        }
        for (int i = 0; i < offset; i++) {
            addRow("");
        }
        // Keeps the earlier position if it still fits the new list, else moves to the last item;
        // an empty list gives 0. The listener is not called here.
        setSeletion(Math.min(initialPosition, Math.max(0, items.size() - 1)));
        updateColors();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private void select(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Clamped to the padded indexes of real items: with offset 1 and 5 items, the range is 1
        // to 5.
        int selectedIndex = Math.max(offset, Math.min(index, items.size() - 1 + offset));
        updateColors();
        if (onWheelViewListener != null) {
            // Subtracting offset gives the index into the caller's list.
            String item = items.get(selectedIndex - offset);
            onWheelViewListener.onSelected(selectedIndex, item);
            onWheelViewListener.onItemSelected(selectedIndex, item);
        }
    }

    private void updateColors() {
        // The padded index of the middle row, found from the row nearest the top edge.
        int middle = Math.round((float) getScrollY() / itemHeight) + offset;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == middle ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced regardless of layout params: offset 1 with 80 px rows gives 240 px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // With -1, the first poll never matches, so settling waits at least two polls.
            // Removing pending callbacks keeps only one poll chain alive.
            lastScrollY = -1;
            removeCallbacks(settleTask);
            postDelayed(settleTask, SETTLE_DELAY);
        }
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            // With offset blank rows above, scrolling by initialPosition rows puts that item in
            // the middle. Position 2 with 80 px rows scrolls to 160.
            scrollTo(0, initialPosition * itemHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas here is in content coordinates, so adding getScrollY keeps both lines fixed
        // on screen around the middle row.
        float top = getScrollY() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
