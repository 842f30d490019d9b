/*
 * Binds the countdown list screen's list, pull-to-refresh layout and empty-state text into the
 * activity's fields in the constructor, and clears them again in unbind; the views must already be
 * under source when it runs.
 */
package com.telbero.android.merchantapp.countdown;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

public class CountdownListActivity_ViewBinding implements Unbinder {
    private CountdownListActivity target;

    public CountdownListActivity_ViewBinding(CountdownListActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, and the message
        // names the field from the quoted string.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", PinnedHeaderListView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        CountdownListActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyView = null;
    }
}
