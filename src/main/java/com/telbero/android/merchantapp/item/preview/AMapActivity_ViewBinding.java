/*
 * Connects AMapActivity's mapView and locateBtn fields to views found by id in the source view,
 * failing if either is missing or of the wrong type, and nulls them again on unbind.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.telbero.android.merchantapp.R;

public class AMapActivity_ViewBinding implements Unbinder {
    private AMapActivity target;

    public AMapActivity_ViewBinding(AMapActivity target, View source) {
        this.target = target;

        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
        target.locateBtn = Utils.findRequiredViewAsType(source, R.id.map_locate_button, "field 'locateBtn'", Button.class);
    }

    @Override
    public void unbind() {
        AMapActivity target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.locateBtn = null;
    }
}
