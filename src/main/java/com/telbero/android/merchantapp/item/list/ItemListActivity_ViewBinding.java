/*
 * Fills ItemListActivity's pinned-header list, refresh layout, empty text and add text fields from
 * the source view, and unbind sets the same four fields to null. A lookup throws with the field's
 * name when its id is missing or the view has another class, and a second unbind throws because
 * target is already null.
 */
package com.telbero.android.merchantapp.item.list;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

public class ItemListActivity_ViewBinding implements Unbinder {
    private ItemListActivity target;

    public ItemListActivity_ViewBinding(ItemListActivity target, View source) {
        this.target = target;

        // The list must be a PinnedHeaderListView, the type of the field the activity later gives
        // its ItemListAdapter.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PinnedHeaderListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'mEmptyView'", TextView.class);
        target.mAddTextView = Utils.findRequiredViewAsType(source, R.id.txt_add, "field 'mAddTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeated unbind finds null and throws.
        this.target = null;

        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
        target.mAddTextView = null;
    }
}
