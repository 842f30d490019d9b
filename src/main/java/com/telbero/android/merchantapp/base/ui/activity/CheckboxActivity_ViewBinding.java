/*
 * Binds CheckboxActivity's save button and tips text by id from the source view, failing if either
 * view is absent, and clears both fields on unbind.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.browser.R;

public class CheckboxActivity_ViewBinding implements Unbinder {
    private CheckboxActivity target;

    public CheckboxActivity_ViewBinding(CheckboxActivity target, View source) {
        this.target = target;

        target.mSave = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mSave'", Button.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckboxActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSave = null;
        target.mTips = null;
    }
}
