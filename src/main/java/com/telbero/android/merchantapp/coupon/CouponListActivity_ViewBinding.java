/*
 * Assigns the seven views CouponListActivity marks with @BindView: the help panel, its WebView and
 * "know" button, plus the add layout, swipe refresh layout, pinned-header list and empty view.
 * unbind sets them all back to null. The views must be in the given tree before the activity
 * touches them.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;

public class CouponListActivity_ViewBinding implements Unbinder {
  private CouponListActivity target;

  @UiThread
  public CouponListActivity_ViewBinding(CouponListActivity target, View source) {
    this.target = target;

    // The first three belong to the first-use help panel; each lookup throws with the field name
    // if the id is missing or the view has another type.
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.wvHelp = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'wvHelp'", WebView.class);
    target.btnKnow = Utils.findRequiredViewAsType(source, R.id.btn_know, "field 'btnKnow'", Button.class);
    // These four are the list screen itself, and the swipe layout and list view must be bound
    // before onPostCreate wires the adapter and listener.
    target.mAddLayout = Utils.findRequiredViewAsType(source, R.id.add_layout, "field 'mAddLayout'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PinnedHeaderListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.llHelp = null;
    target.wvHelp = null;
    target.btnKnow = null;
    target.mAddLayout = null;
    target.mRefreshLayout = null;
    target.mListView = null;
    target.mEmptyView = null;
  }
}
