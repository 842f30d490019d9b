/*
 * Binds six views of the auction add screen into fields of AuctionAddAllActivity by resource ID,
 * and later releases them. The constructor must run before the activity reads those fields. unbind
 * may be called only once, because it nulls the stored target that a later call checks.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AuctionAddAllActivity_ViewBinding implements Unbinder
{
    private AuctionAddAllActivity target;

    /**
     * Each lookup searches the given root view for the ID and casts the result to the field's
     * type. A missing view or a wrong type makes the lookup throw, and the error names the field
     * using the quoted description.
     */
    public AuctionAddAllActivity_ViewBinding(AuctionAddAllActivity auctionAddAllActivity, View view)
    {
        this.target = auctionAddAllActivity;
        auctionAddAllActivity.mLayoutRoot = Utils.findRequiredViewAsType(view, R.id.layout_root, "field 'mLayoutRoot'", LinearLayout.class);
        auctionAddAllActivity.mShowMore = Utils.findRequiredViewAsType(view, R.id.show_more, "field 'mShowMore'", TextView.class);
        auctionAddAllActivity.mShowLess = Utils.findRequiredViewAsType(view, R.id.show_less, "field 'mShowLess'", TextView.class);
        auctionAddAllActivity.mSave = Utils.findRequiredViewAsType(view, R.id.save, "field 'mSave'", Button.class);
        auctionAddAllActivity.mMerchantView = Utils.findRequiredViewAsType(view, R.id.merchant, "field 'mMerchantView'", TextView.class);
        auctionAddAllActivity.mChangeTips = Utils.findRequiredViewAsType(view, R.id.change_tips, "field 'mChangeTips'", TextView.class);
    }

    @Override
    public void unbind() {
        AuctionAddAllActivity auctionAddAllActivity = this.target;
        if(auctionAddAllActivity==null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target before the fields is what makes a second unbind call hit the
            // exception above.
            this.target = null;
            auctionAddAllActivity.mLayoutRoot = null;
            auctionAddAllActivity.mShowMore = null;
            auctionAddAllActivity.mShowLess = null;
            auctionAddAllActivity.mSave = null;
            auctionAddAllActivity.mMerchantView = null;
            auctionAddAllActivity.mChangeTips = null;
        }
    }
}
