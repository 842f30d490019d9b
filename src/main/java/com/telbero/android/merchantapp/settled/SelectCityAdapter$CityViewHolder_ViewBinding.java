/*
 * Sets a city row holder's tvCityName from the row view and nulls it on unbind; unbind works once
 * and throws IllegalStateException on a second call.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class SelectCityAdapter$CityViewHolder_ViewBinding implements Unbinder {
  private SelectCityAdapter.CityViewHolder target;

  public SelectCityAdapter$CityViewHolder_ViewBinding(SelectCityAdapter.CityViewHolder target,
      View source) {
    this.target = target;

    target.tvCityName = Utils.findRequiredViewAsType(source, R.id.tv_city_name, "field 'tvCityName'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectCityAdapter.CityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so any later unbind call fails the null check.
    this.target = null;

    target.tvCityName = null;
  }
}
