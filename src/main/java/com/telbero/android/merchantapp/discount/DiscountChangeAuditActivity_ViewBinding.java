/*
 * Links the views of a DiscountChangeAuditActivity layout to that activity's fields. The
 * constructor looks up the root layout, save button and change-tips text by id and stores them,
 * and unbind sets those fields back to null. Utils.findRequiredViewAsType throws when a view is
 * missing or of the wrong type, so binding fails at once rather than leaving a null field.
 */
package com.telbero.android.merchantapp.discount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class DiscountChangeAuditActivity_ViewBinding implements Unbinder {
    private DiscountChangeAuditActivity target;

    public DiscountChangeAuditActivity_ViewBinding(DiscountChangeAuditActivity target, View source) {
        this.target = target;
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
        target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", Button.class);
        target.mChangeTips = Utils.findRequiredViewAsType(source, R.id.change_tips, "field 'mChangeTips'", TextView.class);
    }

    @Override
    public void unbind() {
        DiscountChangeAuditActivity target = this.target;
        // unbind may run once; a second call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutRoot = null;
        target.mSave = null;
        target.mChangeTips = null;
    }
}
