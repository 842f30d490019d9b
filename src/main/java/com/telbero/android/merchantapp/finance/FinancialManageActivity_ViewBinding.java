/*
 * Looks up the finance management screen's fourteen views in one pass and assigns them to the
 * activity's fields: the balance and withdrawal texts, the bank card row, the amount input, the
 * withdraw button and the withdrawal history block. Unbind clears the same fields. All of them are
 * set before the constructor returns, so the activity can use any of them right after binding, and
 * none of them after unbind.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class FinancialManageActivity_ViewBinding implements Unbinder {
  private FinancialManageActivity target;

  @UiThread
  public FinancialManageActivity_ViewBinding(FinancialManageActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or holds a different widget type,
    // binding throws and names the field from the quoted text. Renaming an id in the layout
    // therefore needs the same change here.
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvGetBalance = Utils.findRequiredViewAsType(source, R.id.tv_get_balance, "field 'tvGetBalance'", TextView.class);
    target.tvWithdrawTitle = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_title, "field 'tvWithdrawTitle'", TextView.class);
    target.tvWithdrawRule = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_rule, "field 'tvWithdrawRule'", TextView.class);
    target.tvBindBankcard = Utils.findRequiredViewAsType(source, R.id.tv_bind_bankcard, "field 'tvBindBankcard'", TextView.class);
    // The bank card row is bound as a RelativeLayout; if its widget in the layout becomes another
    // type, this cast fails at bind time.
    target.rlBindBankcard = Utils.findRequiredViewAsType(source, R.id.rl_bind_bankcard, "field 'rlBindBankcard'", RelativeLayout.class);
    target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
    target.etBalance = Utils.findRequiredViewAsType(source, R.id.et_balance, "field 'etBalance'", EditText.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btnWithdraw'", Button.class);
    // Both the single history item container and the outer history block are bound, so the
    // activity can reach each one on its own.
    target.llWithdrawHistoryItem = Utils.findRequiredViewAsType(source, R.id.ll_withdraw_history_item, "field 'llWithdrawHistoryItem'", LinearLayout.class);
    target.tvWithdrawHistoryAll = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_history_all, "field 'tvWithdrawHistoryAll'", TextView.class);
    target.llWithdrawHistory = Utils.findRequiredViewAsType(source, R.id.ll_withdraw_history, "field 'llWithdrawHistory'", LinearLayout.class);
    target.llFinancialManage = Utils.findRequiredViewAsType(source, R.id.ll_financial_manage, "field 'llFinancialManage'", LinearLayout.class);
    target.withdrawRuleHint = Utils.findRequiredViewAsType(source, R.id.withdraw_rule_hint, "field 'withdrawRuleHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local before the field is cleared, so the nulling below can still reach
    // the activity.
    FinancialManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a second unbind throw instead of running again.
    this.target = null;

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
