/*
 * An expandable list measured with the very large AT_MOST height Integer.MAX_VALUE >> 2, so it
 * lays out every row at full height inside a scrolling parent.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableForScroll extends ExpandableListView {

    public ExpandableForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
