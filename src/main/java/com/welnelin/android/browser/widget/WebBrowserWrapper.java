/*
 * A FrameLayout that reports it can scroll in a direction whenever any child can. Views that check
 * this wrapper before taking a gesture, such as a pull-to-refresh parent, therefore see the scroll
 * state of the content inside it.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebBrowserWrapper extends FrameLayout {
    public WebBrowserWrapper(@NonNull Context context) {
        super(context);
    }

    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebBrowserWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        int count = getChildCount();
        // With no children the FrameLayout's own answer is used.
        if (count <= 0) {
            return super.canScrollHorizontally(direction);
        }

        for (int i = 0; i < getChildCount(); i++) {
            // Returns at the first child that can scroll. By the View contract, a negative
            // direction means left or up and a positive one means right or down.
            if (getChildAt(i).canScrollHorizontally(direction)) {
                return true;
            }
        }
        // Reached only when no child can scroll, so the layout's own scroll range decides.
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int count = getChildCount();
        if (count <= 0) {
            return super.canScrollVertically(direction);
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return super.canScrollVertically(direction);

    }
}
