/*
 * A scroll view that stops intercepting a drag so its child can handle pulls. It returns false on
 * a downward move while scrolled to the top. It also returns false on an upward or zero move when
 * its first child, which the cast requires to be a PullDownView, reports it is ready for pull-up.
 * Otherwise ScrollView decides. The move is measured from the ACTION_DOWN position, not from the
 * previous move.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.telbero.android.merchantapp.base.ui.view.pulldown.PullDownView;

public class HookScrollView extends ScrollView {

    private boolean isOnTop = true;
    private float lastY;
    private float direction;

    public HookScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }

        if (action == MotionEvent.ACTION_MOVE) {

            if (getScrollY() == 0) {
                isOnTop = true;
            } else {
                isOnTop = false;
            }

            direction = ev.getY() - lastY;

            if (direction > 0) {
                if (isOnTop) {
                    return false;
                }
            } else {
                if (((PullDownView)getChildAt(0)).isReadyForPullUp()) {
                    return false;
                }
            }


        }


        return super.onInterceptTouchEvent(ev);
    }

}
