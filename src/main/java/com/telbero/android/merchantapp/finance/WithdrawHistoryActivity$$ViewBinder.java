package com.telbero.android.merchantapp.finance;

import android.view.View;

import butterknife.ButterKnife;

public class WithdrawHistoryActivity$$ViewBinder<T extends com.telbero.android.merchantapp.finance.WithdrawHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Looks up views by resource id; the layout must contain both of them.
    view = finder.findRequiredView(source, 2131755429, "field 'rvWithdrawHistory'");
    target.rvWithdrawHistory = finder.castView(view, 2131755429, "field 'rvWithdrawHistory'");
    view = finder.findRequiredView(source, 2131755256, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, 2131755256, "field 'swipeRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.rvWithdrawHistory = null;
    target.swipeRefresh = null;
  }
}
