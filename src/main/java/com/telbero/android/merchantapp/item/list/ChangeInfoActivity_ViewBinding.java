/*
 * Binds the change-info screen's root layout, show-more text, save button and change tips text
 * into the activity, and clears them in unbind.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class ChangeInfoActivity_ViewBinding implements Unbinder {
    private ChangeInfoActivity target;

    public ChangeInfoActivity_ViewBinding(ChangeInfoActivity target, View source) {
        this.target = target;

        // The root layout comes from product_info_root and the save button from save_product. The
        // layout must carry these ids with matching widget types, or binding throws and names the
        // field.
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.product_info_root, "field 'mLayoutRoot'", LinearLayout.class);
        target.mShowMore = Utils.findRequiredViewAsType(source, R.id.show_more, "field 'mShowMore'", TextView.class);
        target.mSave = Utils.findRequiredViewAsType(source, R.id.save_product, "field 'mSave'", Button.class);
        target.mChangeTips = Utils.findRequiredViewAsType(source, R.id.change_textView, "field 'mChangeTips'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangeInfoActivity target = this.target;
        // A repeated unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutRoot = null;
        target.mShowMore = null;
        target.mSave = null;
        target.mChangeTips = null;
    }
}
