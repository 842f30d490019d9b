package com.telbero.android.merchantapp.base.ui.view.pulldown;

/**
 * Drag callbacks of {@link PullDownView}.
 */
public interface OnViewChanged {

    /** Dragged down while collapsed, by distance pixels from the touch-down point. */
    void onPullDown(int distance);

    /** Dragged up while expanded; expand is the (negative) distance from the touch-down point. */
    void onPullUp(int expand);

    /** The drag ended. */
    void onRelease();
}
