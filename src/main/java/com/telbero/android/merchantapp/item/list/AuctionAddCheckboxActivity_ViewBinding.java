/*
 * Binds the auction add screen's save button and tips text into the activity, and clears both in
 * unbind.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class AuctionAddCheckboxActivity_ViewBinding implements Unbinder {
    private AuctionAddCheckboxActivity target;

    public AuctionAddCheckboxActivity_ViewBinding(AuctionAddCheckboxActivity target, View source) {
        this.target = target;

        // The save button is found under btn_holidays_submit, so the screen's layout must carry
        // that id; if it is missing, binding throws.
        target.mSave = Utils.findRequiredViewAsType(source, R.id.btn_holidays_submit, "field 'mSave'", Button.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.auction_add_tips, "field 'mTips'", TextView.class);
    }

    @Override
    public void unbind() {
        AuctionAddCheckboxActivity target = this.target;
        // A repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSave = null;
        target.mTips = null;
    }
}
