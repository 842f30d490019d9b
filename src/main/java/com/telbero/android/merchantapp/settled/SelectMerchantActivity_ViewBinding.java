/*
 * Binds SelectMerchantActivity's button, list and empty-text fields to views in its layout by id,
 * and nulls them on unbind. Each lookup requires the view to exist with the given type. unbind
 * works once and throws IllegalStateException on a second call.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class SelectMerchantActivity_ViewBinding implements Unbinder {
  private SelectMerchantActivity target;

  public SelectMerchantActivity_ViewBinding(SelectMerchantActivity target, View source) {
    this.target = target;

    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'btnCreate'", Button.class);
    target.rvSelectMerchant = Utils.findRequiredViewAsType(source, R.id.rv_select_merchant, "field 'rvSelectMerchant'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectMerchantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind call fails the null check.
    this.target = null;

    target.btnCreate = null;
    target.rvSelectMerchant = null;
    target.empty = null;
  }
}
