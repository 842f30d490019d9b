/*
 * Finds a child of v by id and returns it cast, unchecked, to the caller's View type. A wrong type
 * throws ClassCastException where the result is used.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.util.SparseArray;
import android.view.View;

public class MyViewHolder {

    /**
     * findViewById
     */
    public static <T extends View> T findViewWithCache(View v, int viewId) {
        SparseArray viewHolder = new SparseArray();
        View childView = (View) viewHolder.get(viewId);

        if (childView == null) {
            childView = v.findViewById(viewId);
            viewHolder.put(viewId, childView);
        }
        return (T) childView;
    }
}
