/*
 * Fills ChangeInfoAuditActivity's root layout, save button and tips text fields from the source
 * view, and unbind sets the same three fields back to null. A missing id or a view of another
 * class makes binding throw with the field's name.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class ChangeInfoAuditActivity_ViewBinding implements Unbinder {
    private ChangeInfoAuditActivity target;

    public ChangeInfoAuditActivity_ViewBinding(ChangeInfoAuditActivity target, View source) {
        // Kept so unbind can reach the activity; after unbind it is null and a further unbind
        // throws.
        this.target = target;

        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
        target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", Button.class);
        target.mChangeTips = Utils.findRequiredViewAsType(source, R.id.change_tips, "field 'mChangeTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangeInfoAuditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binding no longer holds the activity.
        this.target = null;

        target.mLayoutRoot = null;
        target.mSave = null;
        target.mChangeTips = null;
    }
}
