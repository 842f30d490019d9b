/*
 * Binds one withdrawal history row's date, amount, state and bank card number texts, plus its
 * RelativeLayout container, into that row's holder; unbind releases them.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class WithdrawHistoryAdapter$WithdrawHistoryViewHolder_ViewBinding implements Unbinder {
  private WithdrawHistoryAdapter.WithdrawHistoryViewHolder target;

  @UiThread
  public WithdrawHistoryAdapter$WithdrawHistoryViewHolder_ViewBinding(WithdrawHistoryAdapter.WithdrawHistoryViewHolder target, View source) {
    this.target = target;

    // Lookups search only the source view passed in, so each row's holder gets that row's own
    // views. A missing id or a wrong widget type throws and names the field.
    target.tvWithdrawDate = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_date, "field 'tvWithdrawDate'", TextView.class);
    target.tvWithdrawAmount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_amount, "field 'tvWithdrawAmount'", TextView.class);
    target.tvWithdrawState = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_state, "field 'tvWithdrawState'", TextView.class);
    target.tvBankcardNum = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_num, "field 'tvBankcardNum'", TextView.class);
    // The row container is bound as a RelativeLayout, so its widget type in the row layout must
    // match.
    target.rlWithdrawHistory = Utils.findRequiredViewAsType(source, R.id.rl_withdraw_history, "field 'rlWithdrawHistory'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawHistoryAdapter.WithdrawHistoryViewHolder target = this.target;
    // A second unbind on the same binding throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWithdrawDate = null;
    target.tvWithdrawAmount = null;
    target.tvWithdrawState = null;
    target.tvBankcardNum = null;
    target.rlWithdrawHistory = null;
  }
}
