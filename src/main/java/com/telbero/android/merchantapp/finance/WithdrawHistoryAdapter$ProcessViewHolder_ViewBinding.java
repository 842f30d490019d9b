/*
 * Binds the loading progress bar of the withdrawal history list's progress row into that row's
 * holder, and clears it in unbind.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class WithdrawHistoryAdapter$ProcessViewHolder_ViewBinding implements Unbinder {
  private WithdrawHistoryAdapter.ProcessViewHolder target;

  @UiThread
  public WithdrawHistoryAdapter$ProcessViewHolder_ViewBinding(WithdrawHistoryAdapter.ProcessViewHolder target, View source) {
    this.target = target;

    // The lookup searches only source, so pb_loading must lie inside the view passed in; if it is
    // absent, binding throws.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawHistoryAdapter.ProcessViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
