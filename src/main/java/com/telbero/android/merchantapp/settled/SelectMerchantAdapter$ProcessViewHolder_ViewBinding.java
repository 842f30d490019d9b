/*
 * Sets ProcessViewHolder's progressBar from the required view with that id in the row. unbind
 * nulls the field, and a second unbind throws IllegalStateException because target was already
 * cleared.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class SelectMerchantAdapter$ProcessViewHolder_ViewBinding implements Unbinder {
  private SelectMerchantAdapter.ProcessViewHolder target;

  public SelectMerchantAdapter$ProcessViewHolder_ViewBinding(SelectMerchantAdapter.ProcessViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectMerchantAdapter.ProcessViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
