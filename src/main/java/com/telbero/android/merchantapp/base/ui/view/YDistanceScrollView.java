/*
 * Extends ScrollView so that one listener receives the new vertical scroll offset, in pixels from
 * the top of the content, after each scroll change.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll offset on every scroll change.
 */
public class YDistanceScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int yDistance);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the reports.
     */
    private OnScrollListener onScrollListener;

    public YDistanceScrollView(Context context) {
        super(context);
    }

    public YDistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YDistanceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scroll Y, not the change since the last call, so a listener wanting a
            // delta must keep the previous value itself.
            onScrollListener.onScroll(t);
        }
    }
}
