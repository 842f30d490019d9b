/*
 * Looks up RedeemHistoryActivity's header, list, refresh layout and empty label by id in the
 * source and assigns them to its fields, with no click handlers. unbind sets all four back to
 * null, and the activity must not use them after that. Each lookup's description string names the
 * field it fills.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.sdk.android.kernel.R;

public class RedeemHistoryActivity$$ViewBinder<T extends com.telbero.android.merchantapp.redeem.RedeemHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_header, "field 'tvHistoryHeader'");
    target.tvHistoryHeader = finder.castView(view, R.id.history_header, "field 'tvHistoryHeader'");
    view = finder.findRequiredView(source, R.id.rv_history, "field 'rvHistory'");
    target.rvHistory = finder.castView(view, R.id.rv_history, "field 'rvHistory'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
  }

  /**
   * Reached through ButterKnife.unbind, which the activity calls in whenDestroy.
   */
  @Override public void unbind(T target) {
    target.tvHistoryHeader = null;
    target.rvHistory = null;
    target.swipeRefresh = null;
    target.empty = null;
  }
}
