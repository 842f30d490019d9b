/*
 * Links the views of a DiscountListActivity layout to that activity's fields, and unbind nulls
 * them again. The constructor looks up the pinned-header list, the swipe refresh layout, the empty
 * text, the add layout and the add text by id. Utils.findRequiredViewAsType throws when an id is
 * missing or the view has another class, so a layout lacking any of these views fails while
 * binding rather than later on use.
 */
package com.telbero.android.merchantapp.discount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

public class DiscountListActivity_ViewBinding implements Unbinder {
    private DiscountListActivity target;

    public DiscountListActivity_ViewBinding(DiscountListActivity target, View source) {
        this.target = target;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", PinnedHeaderListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", TextView.class);
        target.addLayout = Utils.findRequiredViewAsType(source, R.id.add, "field 'addLayout'", LinearLayout.class);
        target.mAddTextView = Utils.findRequiredViewAsType(source, R.id.add_text, "field 'mAddTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        DiscountListActivity target = this.target;
        // Once unbound, target is null and a repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
        target.addLayout = null;
        target.mAddTextView = null;
    }
}
