package com.telbero.android.merchantapp.base.ui.view.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container that turns drags into {@link OnViewChanged} calls: while collapsed a drag
 * down reports onPullDown, while expanded (after {@link #toBottom()}) a drag up reports onPullUp;
 * lifting the finger reports onRelease. Other drags are left to the children and the scroll parent.
 */
public class PullDownView extends LinearLayout {

    private final int touchSlop;
    private OnViewChanged onViewChanged;
    private boolean expanded;
    private boolean dragging;
    private float downY;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDistanceChanged(OnViewChanged onViewChanged) {
        this.onViewChanged = onViewChanged;
    }

    /** True while expanded: the next drag up collapses. */
    public boolean isReadyForPullUp() {
        return expanded;
    }

    public void toBottom() {
        expanded = true;
    }

    public void toTop() {
        expanded = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // Keeps the gesture even when no child took the touch-down.
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && (expanded ? dy < 0 : dy > 0)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && onViewChanged != null) {
                    if (expanded) {
                        onViewChanged.onPullUp((int) Math.min(dy, 0));
                    } else {
                        onViewChanged.onPullDown((int) Math.max(dy, 0));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (onViewChanged != null) {
                        onViewChanged.onRelease();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }
}
