/*
 * Butter Knife binding that looks up RecyclerView's header, list, swipe layout and empty label by
 * id and stores them on the activity. It sets no listeners, so unbind only nulls fields.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.sdk.android.kernel.R;

/**
 * Binds RedeemRecordActivity's header, list, refresh layout and empty label by id; unbind sets
 * them back to null.
 */
public class RedeemRecordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; it being null marks the binding as already released.
   */
  private RedeemRecordActivity target;

  public RedeemRecordActivity_ViewBinding(RedeemRecordActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws IllegalStateException here.
    target.tvHistoryHeader = Utils.findRequiredViewAsType(source, R.id.history_header, "field 'tvHistoryHeader'", TextView.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    RedeemRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first so a second call throws at the check above.
    this.target = null;

    target.tvHistoryHeader = null;
    target.rvHistory = null;
    target.swipeRefresh = null;
    target.empty = null;
  }
}
