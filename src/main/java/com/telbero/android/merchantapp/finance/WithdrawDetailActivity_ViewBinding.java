/*
 * Binds the withdrawal detail screen's twelve views into the activity: the status and detail
 * layouts, the amount text, a withdrawal section label, and label/value pairs for name, bank,
 * sub-bank and card. Unbind clears all of them.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class WithdrawDetailActivity_ViewBinding implements Unbinder {
  private WithdrawDetailActivity target;

  @UiThread
  public WithdrawDetailActivity_ViewBinding(WithdrawDetailActivity target, View source) {
    this.target = target;

    // These ids use underscores (layout_status, layout_detail), while the bank preview binding
    // uses layoutStatus. Each screen's layout must carry the spelling its own binding uses, or the
    // required lookup throws.
    target.layoutStatus = Utils.findRequiredViewAsType(source, R.id.layout_status, "field 'layoutStatus'", LinearLayout.class);
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layoutDetail'", LinearLayout.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    // The withdrawal section binds only a label; the name, bank, sub-bank and card sections each
    // pair a label with a value text.
    target.tvWithdrawSection = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_section, "field 'tvWithdrawSection'", TextView.class);
    target.tvNameSection = Utils.findRequiredViewAsType(source, R.id.tv_name_section, "field 'tvNameSection'", TextView.class);
    target.tvNameValue = Utils.findRequiredViewAsType(source, R.id.tv_name_value, "field 'tvNameValue'", TextView.class);
    target.tvBankSection = Utils.findRequiredViewAsType(source, R.id.tv_bank_section, "field 'tvBankSection'", TextView.class);
    target.tvBankValue = Utils.findRequiredViewAsType(source, R.id.tv_bank_value, "field 'tvBankValue'", TextView.class);
    target.tvSubbankSection = Utils.findRequiredViewAsType(source, R.id.tv_subbank_section, "field 'tvSubbankSection'", TextView.class);
    target.tvSubbankValue = Utils.findRequiredViewAsType(source, R.id.tv_subbank_value, "field 'tvSubbankValue'", TextView.class);
    target.tvCardSection = Utils.findRequiredViewAsType(source, R.id.tv_card_section, "field 'tvCardSection'", TextView.class);
    target.tvCardValue = Utils.findRequiredViewAsType(source, R.id.tv_card_value, "field 'tvCardValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is kept in a local so the fields below can still be nulled after target is
    // cleared. Clearing target makes any repeated unbind throw rather than run twice.
    WithdrawDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
