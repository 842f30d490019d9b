package com.telbero.android.merchantapp.finance;

import android.view.View;

import butterknife.ButterKnife;

public class WithdrawHistoryAdapter$WithdrawHistoryViewHolder$$ViewBinder<T extends com.telbero.android.merchantapp.finance.WithdrawHistoryAdapter.WithdrawHistoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binds the item row views by resource id; the item layout must contain all five.
    view = finder.findRequiredView(source, 2131755755, "field 'tvWithdrawDate'");
    target.tvWithdrawDate = finder.castView(view, 2131755755, "field 'tvWithdrawDate'");
    view = finder.findRequiredView(source, 2131755756, "field 'tvWithdrawAmount'");
    target.tvWithdrawAmount = finder.castView(view, 2131755756, "field 'tvWithdrawAmount'");
    view = finder.findRequiredView(source, 2131755757, "field 'tvWithdrawState'");
    target.tvWithdrawState = finder.castView(view, 2131755757, "field 'tvWithdrawState'");
    view = finder.findRequiredView(source, 2131755758, "field 'tvBankcardNum'");
    target.tvBankcardNum = finder.castView(view, 2131755758, "field 'tvBankcardNum'");
    view = finder.findRequiredView(source, 2131755754, "field 'rlWithdrawHistory'");
    target.rlWithdrawHistory = finder.castView(view, 2131755754, "field 'rlWithdrawHistory'");
  }

  @Override
  public void unbind(T target) {
    target.tvWithdrawDate = null;
    target.tvWithdrawAmount = null;
    target.tvWithdrawState = null;
    target.tvBankcardNum = null;
    target.rlWithdrawHistory = null;
  }
}
