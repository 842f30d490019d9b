/*
 * Binds the five view fields of ChoseMerchantActivity from the inflated layout and clears them
 * again. The constructor looks each field up by id with findRequiredViewAsType, which throws if a
 * view is missing or of the wrong type; unbind() nulls the same fields.
 */
package com.telbero.android.merchantapp.chosemerchant;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

public class ChoseMerchantActivity_ViewBinding implements Unbinder {
  private ChoseMerchantActivity target;

  /**
   * source must already contain all five ids.
   */
  public ChoseMerchantActivity_ViewBinding(ChoseMerchantActivity target, View source) {
    this.target = target;

    target.lvSearch = Utils.findRequiredViewAsType(source, R.id.lvSearch, "field 'lvSearch'", PinnedHeaderListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.srlMerchant = Utils.findRequiredViewAsType(source, R.id.srlMerchant, "field 'srlMerchant'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.swipeRefreshLayoutEmptyView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout_empty_view, "field 'swipeRefreshLayoutEmptyView'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChoseMerchantActivity target = this.target;
    // unbind() works once: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSearch = null;
    target.toolbar = null;
    target.srlMerchant = null;
    target.empty = null;
    target.swipeRefreshLayoutEmptyView = null;
  }
}
