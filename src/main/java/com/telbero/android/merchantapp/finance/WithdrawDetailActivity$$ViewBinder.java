package com.telbero.android.merchantapp.finance;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds each field of the activity to its view by resource id; findRequiredView fails if any of
 * these views is missing from the layout.
 */
public class WithdrawDetailActivity$$ViewBinder<T extends com.telbero.android.merchantapp.finance.WithdrawDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755223, "field 'layoutStatus'");
    target.layoutStatus = finder.castView(view, 2131755223, "field 'layoutStatus'");
    view = finder.findRequiredView(source, 2131755418, "field 'layoutDetail'");
    target.layoutDetail = finder.castView(view, 2131755418, "field 'layoutDetail'");
    view = finder.findRequiredView(source, 2131755419, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, 2131755419, "field 'tvAmount'");
    view = finder.findRequiredView(source, 2131755420, "field 'tvWithdrawSection'");
    target.tvWithdrawSection = finder.castView(view, 2131755420, "field 'tvWithdrawSection'");
    view = finder.findRequiredView(source, 2131755421, "field 'tvNameSection'");
    target.tvNameSection = finder.castView(view, 2131755421, "field 'tvNameSection'");
    view = finder.findRequiredView(source, 2131755422, "field 'tvNameValue'");
    target.tvNameValue = finder.castView(view, 2131755422, "field 'tvNameValue'");
    view = finder.findRequiredView(source, 2131755423, "field 'tvBankSection'");
    target.tvBankSection = finder.castView(view, 2131755423, "field 'tvBankSection'");
    view = finder.findRequiredView(source, 2131755424, "field 'tvBankValue'");
    target.tvBankValue = finder.castView(view, 2131755424, "field 'tvBankValue'");
    view = finder.findRequiredView(source, 2131755425, "field 'tvSubbankSection'");
    target.tvSubbankSection = finder.castView(view, 2131755425, "field 'tvSubbankSection'");
    view = finder.findRequiredView(source, 2131755426, "field 'tvSubbankValue'");
    target.tvSubbankValue = finder.castView(view, 2131755426, "field 'tvSubbankValue'");
    view = finder.findRequiredView(source, 2131755427, "field 'tvCardSection'");
    target.tvCardSection = finder.castView(view, 2131755427, "field 'tvCardSection'");
    view = finder.findRequiredView(source, 2131755428, "field 'tvCardValue'");
    target.tvCardValue = finder.castView(view, 2131755428, "field 'tvCardValue'");
  }

  /**
   * Clears every bound field, so after unbind the activity must not read any of its views.
   */
  @Override
  public void unbind(T target) {
    target.layoutStatus = null;
    target.layoutDetail = null;
    target.tvAmount = null;
    target.tvWithdrawSection = null;
    target.tvNameSection = null;
    target.tvNameValue = null;
    target.tvBankSection = null;
    target.tvBankValue = null;
    target.tvSubbankSection = null;
    target.tvSubbankValue = null;
    target.tvCardSection = null;
    target.tvCardValue = null;
  }
}
