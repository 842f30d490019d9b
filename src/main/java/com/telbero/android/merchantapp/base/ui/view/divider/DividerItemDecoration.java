package com.telbero.android.merchantapp.base.ui.view.divider;

import android.content.Context;

/**
 * Thin line between RecyclerView rows; orientation 1 is {@link #VERTICAL}.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
