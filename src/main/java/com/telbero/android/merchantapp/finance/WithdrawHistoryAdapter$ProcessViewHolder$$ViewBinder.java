package com.telbero.android.merchantapp.finance;

import android.view.View;

import butterknife.ButterKnife;

public class WithdrawHistoryAdapter$ProcessViewHolder$$ViewBinder<T extends com.telbero.android.merchantapp.finance.WithdrawHistoryAdapter.ProcessViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The progress row layout must contain this view.
    view = finder.findRequiredView(source, 2131755493, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131755493, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.progressBar = null;
  }
}
