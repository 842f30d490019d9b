/*
 * Connects SelectCityActivity's four view fields to views in its layout by id and clears them
 * again on unbind. Each lookup requires the view to exist with the given type. unbind works once;
 * a second call throws IllegalStateException.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

public class SelectCityActivity_ViewBinding implements Unbinder {
  private SelectCityActivity target;

  public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or wrongly typed view reports which
    // field failed.
    target.rvCity = Utils.findRequiredViewAsType(source, R.id.rv_city, "field 'rvCity'", RecyclerView.class);
    target.mLocateLayout = Utils.findRequiredViewAsType(source, R.id.locate_city_layout, "field 'mLocateLayout'", LinearLayout.class);
    target.mLocateCity = Utils.findRequiredViewAsType(source, R.id.locate_city, "field 'mLocateCity'", TextView.class);
    target.mLocateTitle = Utils.findRequiredViewAsType(source, R.id.locate_city_title, "field 'mLocateTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectCityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCity = null;
    target.mLocateLayout = null;
    target.mLocateCity = null;
    target.mLocateTitle = null;
  }
}
