package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binder used by ButterKnife.bind: each annotated field is looked up by its resource id and cast
 * to the declared type.
 */
public class FinancialManageActivity$$ViewBinder<T extends FinancialManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout lacks the id, so every
    // field here must exist in ac_financial_manager.
    view = finder.findRequiredView(source, 2131755308, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, 2131755308, "field 'tvBalance'");
    view = finder.findRequiredView(source, 2131755309, "field 'tvGetBalance'");
    target.tvGetBalance = finder.castView(view, 2131755309, "field 'tvGetBalance'");
    view = finder.findRequiredView(source, 2131755310, "field 'tvWithdrawTitle'");
    target.tvWithdrawTitle = finder.castView(view, 2131755310, "field 'tvWithdrawTitle'");
    view = finder.findRequiredView(source, 2131755311, "field 'tvWithdrawRule'");
    target.tvWithdrawRule = finder.castView(view, 2131755311, "field 'tvWithdrawRule'");
    view = finder.findRequiredView(source, 2131755313, "field 'tvBindBankcard'");
    target.tvBindBankcard = finder.castView(view, 2131755313, "field 'tvBindBankcard'");
    view = finder.findRequiredView(source, 2131755312, "field 'rlBindBankcard'");
    target.rlBindBankcard = finder.castView(view, 2131755312, "field 'rlBindBankcard'");
    view = finder.findRequiredView(source, 2131755314, "field 'tvBalanceTitle'");
    target.tvBalanceTitle = finder.castView(view, 2131755314, "field 'tvBalanceTitle'");
    view = finder.findRequiredView(source, 2131755315, "field 'etBalance'");
    target.etBalance = finder.castView(view, 2131755315, "field 'etBalance'");
    view = finder.findRequiredView(source, 2131755316, "field 'btnWithdraw'");
    target.btnWithdraw = finder.castView(view, 2131755316, "field 'btnWithdraw'");
    view = finder.findRequiredView(source, 2131755319, "field 'llWithdrawHistoryItem'");
    target.llWithdrawHistoryItem = finder.castView(view, 2131755319, "field 'llWithdrawHistoryItem'");
    view = finder.findRequiredView(source, 2131755320, "field 'tvWithdrawHistoryAll'");
    target.tvWithdrawHistoryAll = finder.castView(view, 2131755320, "field 'tvWithdrawHistoryAll'");
    view = finder.findRequiredView(source, 2131755318, "field 'llWithdrawHistory'");
    target.llWithdrawHistory = finder.castView(view, 2131755318, "field 'llWithdrawHistory'");
    view = finder.findRequiredView(source, 2131755307, "field 'llFinancialManage'");
    target.llFinancialManage = finder.castView(view, 2131755307, "field 'llFinancialManage'");
    view = finder.findRequiredView(source, 2131755317, "field 'withdrawRuleHint'");
    target.withdrawRuleHint = finder.castView(view, 2131755317, "field 'withdrawRuleHint'");
  }

  /**
   * Called from whenDestroy; clears every bound view reference so the activity no longer holds its
   * views, and any later access to these fields gives null.
   */
  @Override public void unbind(T target) {
    target.tvBalance = null;
    target.tvGetBalance = null;
    target.tvWithdrawTitle = null;
    target.tvWithdrawRule = null;
    target.tvBindBankcard = null;
    target.rlBindBankcard = null;
    target.tvBalanceTitle = null;
    target.etBalance = null;
    target.btnWithdraw = null;
    target.llWithdrawHistoryItem = null;
    target.tvWithdrawHistoryAll = null;
    target.llWithdrawHistory = null;
    target.llFinancialManage = null;
    target.withdrawRuleHint = null;
  }
}
