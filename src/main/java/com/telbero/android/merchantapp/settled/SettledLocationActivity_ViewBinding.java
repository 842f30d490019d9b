/*
 * Fills SettledLocationActivity's map view, locate button, notice text and location text by
 * looking up required views with those ids in the layout. findRequiredViewAsType throws, naming
 * the field, when one is missing or of the wrong type. unbind nulls all four fields, so activity
 * code that runs afterwards and reads them sees null.
 */
package com.telbero.android.merchantapp.settled;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.telbero.android.merchantapp.R;

public class SettledLocationActivity_ViewBinding implements Unbinder {
  private SettledLocationActivity target;

  public SettledLocationActivity_ViewBinding(SettledLocationActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.locateBtn = Utils.findRequiredViewAsType(source, R.id.location, "field 'locateBtn'", Button.class);
    target.tvLocationNotice = Utils.findRequiredViewAsType(source, R.id.settled_location_notice, "field 'tvLocationNotice'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.select_location, "field 'tvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    SettledLocationActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.locateBtn = null;
    target.tvLocationNotice = null;
    target.tvLocation = null;
  }
}
