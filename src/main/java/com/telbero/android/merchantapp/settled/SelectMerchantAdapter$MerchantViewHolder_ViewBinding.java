/*
 * Fills MerchantViewHolder's name and address TextView fields by looking up required views with
 * those ids in the row view, and unbind sets both fields back to null. If a view is missing or of
 * another type, findRequiredViewAsType throws, and the error names the field through the
 * description string.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class SelectMerchantAdapter$MerchantViewHolder_ViewBinding implements Unbinder {
  private SelectMerchantAdapter.MerchantViewHolder target;

  public SelectMerchantAdapter$MerchantViewHolder_ViewBinding(SelectMerchantAdapter.MerchantViewHolder target,
      View source) {
    this.target = target;

    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
    target.tvMerchantAddress = Utils.findRequiredViewAsType(source, R.id.tv_merchant_address, "field 'tvMerchantAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectMerchantAdapter.MerchantViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMerchantName = null;
    target.tvMerchantAddress = null;
  }
}
