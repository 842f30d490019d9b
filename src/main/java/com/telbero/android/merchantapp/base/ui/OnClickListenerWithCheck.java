/*
 * Calls onClickChecked only when ViewUtils.isDoubleClick returns false for the clicked view, so
 * subclasses implement onClickChecked instead of onClick.
 */
package com.telbero.android.merchantapp.base.ui;

import android.view.View;

import com.telbero.android.merchantapp.base.tools.ViewUtils;

public abstract class OnClickListenerWithCheck implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ViewUtils.isDoubleClick(v)) {
            onClickChecked(v);
        }
    }

    public abstract void onClickChecked(View v);
}
