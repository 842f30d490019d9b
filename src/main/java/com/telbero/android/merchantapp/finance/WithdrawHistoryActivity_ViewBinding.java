/*
 * Attaches the withdrawal history screen's RecyclerView and swipe-refresh layout to the activity
 * and detaches them in unbind.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class WithdrawHistoryActivity_ViewBinding implements Unbinder {
  private WithdrawHistoryActivity target;

  @UiThread
  public WithdrawHistoryActivity_ViewBinding(WithdrawHistoryActivity target, View source) {
    this.target = target;

    // These lookups are required: a missing id or another widget type throws during construction,
    // and the message names the field from the quoted text.
    target.rvWithdrawHistory = Utils.findRequiredViewAsType(source, R.id.rv_withdraw_history, "field 'rvWithdrawHistory'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawHistoryActivity target = this.target;
    // A second unbind throws, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWithdrawHistory = null;
    target.swipeRefresh = null;
  }
}
