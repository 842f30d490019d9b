/*
 * Links the views of a DiscountEditActivity layout to that activity's fields, and unbind clears
 * them again. The constructor looks up six views by id: the root layout, the show-more and
 * show-less toggles, the save button, the merchant name and the change tips. Each lookup goes
 * through Utils.findRequiredViewAsType, which throws if the id is absent from the layout or the
 * view is not of the given class.
 */
package com.telbero.android.merchantapp.discount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class DiscountEditActivity_ViewBinding implements Unbinder {
    private DiscountEditActivity target;

    public DiscountEditActivity_ViewBinding(DiscountEditActivity target, View source) {
        this.target = target;
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
        target.mShowMore = Utils.findRequiredViewAsType(source, R.id.show_more, "field 'mShowMore'", TextView.class);
        target.mShowLess = Utils.findRequiredViewAsType(source, R.id.show_less, "field 'mShowLess'", TextView.class);
        target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", Button.class);
        target.mMerchantView = Utils.findRequiredViewAsType(source, R.id.merchant, "field 'mMerchantView'", TextView.class);
        target.mChangeTips = Utils.findRequiredViewAsType(source, R.id.change_tips, "field 'mChangeTips'", TextView.class);
    }

    @Override
    public void unbind() {
        DiscountEditActivity target = this.target;
        // target is dropped before the fields are cleared, and a second unbind throws instead of
        // running on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutRoot = null;
        target.mShowMore = null;
        target.mShowLess = null;
        target.mSave = null;
        target.mMerchantView = null;
        target.mChangeTips = null;
    }
}
