/*
 * Lets the user pick a merchant location on an AMap map and returns it to the caller. Starting
 * data comes from the intent extras, and setUpLocation chooses one of four start paths: a GPS fix,
 * geocoding the address, showing the given point, or reverse-geocoding the point. Long press,
 * marker drag, geocode results and locate results all change currentLocation and/or address.
 * addMarker then redraws the single draggable pin, and moveToCurrent animates the camera to it.
 * The flags bLocation and bChange decide whether a GPS fix moves the pin and whether it overwrites
 * the address.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.welnelin.telbero.common.locate.LocationResult;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.TextViewUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.LocationDialogFragment;
import com.telbero.android.merchantapp.common.LocateUtils;
import com.telbero.android.merchantapp.model.City;

import eu.inmite.android.lib.dialogs.IListDialogListener;

public class SettledLocationActivity extends BaseToolBarActivity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, LocateUtils.OnLocateListener,
        IListDialogListener {
    /**
     * The caller passes address, lat and lng as strings, plus key. The result carries address,
     * key, and a LatLng under LOCATION_TAG.
     */
    public static final String LOCATION_ADDRESS = "address";
    public static final String LOCATION_LAT = "lat";
    public static final String LOCATION_LNG = "lng";
    public static final String LOCATION_TAG = "mapLocation";
    public static final String LOCATION_KEY = "key";

    private String address, lat, lng, key;
    private AMap aMap;

    @BindView(R.id.map)
    MapView mapView;
    private MyLocationStyle myLocationStyle;
    private LocationSource.OnLocationChangedListener mListener;
    @BindView(R.id.location)
    Button locateBtn;
    @BindView(R.id.settled_location_notice)
    TextView tvLocationNotice;
    @BindView(R.id.select_location)
    TextView tvLocation;

    /**
     * Zoom used by moveToCurrent. It starts at 15 and follows the user's zoom once bChangeZoom is
     * true.
     */
    private float zoomLevel = 15;
    /**
     * bLocation: a GPS result moves the pin when true, or only updates the my-location dot when
     * false. bChange: that result replaces an existing address when true, or fills the address
     * only when it is empty when false. bChangeZoom is set by the first moveToCurrent.
     */
    private boolean bChange, bLocation, bChangeZoom;

    private LatLonPoint mLatLonPoint;
    private LatLng currentLocation;
    /**
     * The last GPS fix given to the dot, which addMarker pushes again after clearing the map.
     */
    private AMapLocation mapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settled_location);
        ButterKnife.bind(this);
        // Passes the saved state to the map view before init uses its map.
        mapView.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void init() {
        // Precondition: the intent must carry an extras bundle, and a non-empty lat and lng must
        // parse as doubles, or init throws.
        address = getIntent().getExtras().getString(LOCATION_ADDRESS);
        key = getIntent().getExtras().getString(LOCATION_KEY);

        lat = getIntent().getExtras().getString(LOCATION_LAT);
        lng = getIntent().getExtras().getString(LOCATION_LNG);
        // Both values are needed. With only one of them currentLocation stays null and the point
        // is treated as unknown.
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            currentLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        }
        // The map is configured once: scale bar on, zoom buttons off, and rotate and tilt gestures
        // off.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
        }
        // Builds HTML that puts an inline drawable between two string resources, and resolves the
        // drawable through the image getter.
        tvLocationNotice.setText(Html.fromHtml(TextViewUtils.buildImageHtml(getResources().getString(R.string.settled_address_notice), R.drawable.ic_address_notice, getResources().getString(R.string.settled_address_notice2)), TextViewUtils.createImageGetter(this), null));

        setUpMap();
        setUpLocation();

        // A long press moves the pin to the pressed point but keeps the address, so the pin's
        // title still shows the old address.
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                currentLocation = new LatLng(latLng.latitude, latLng.longitude);
                addMarker();
                moveToCurrent();
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Before the first moveToCurrent, camera changes such as the initial zoomTo(15)
                // leave zoomLevel alone.
                if (bChangeZoom)
                    zoomLevel = cameraPosition.zoom;
            }
        });
    }

    private void setUpMap() {
        // The same style object is applied again later by addMarker and onLocateResult.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        myLocationStyle.strokeColor(getResources().getColor(R.color.map_strokeColor));
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(Color.argb(15, 37, 132, 241));
        aMap.setMyLocationStyle(myLocationStyle);
        // Registers this activity as the location source, so the map hands activate the listener
        // that feeds the my-location dot.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setOnMarkerDragListener(this);
    }

    private void setUpLocation() {
        // Nothing is known, so the GPS fix sets both the pin and the address.
        if (TextUtils.isEmpty(address) && currentLocation == null) {
            bLocation = true;
            bChange = true;
            LocateUtils.locateWithListener(1, this);
        } else if (!TextUtils.isEmpty(address) && currentLocation == null) {
            try {
                GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(this);
                geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, null));
                doLocation();
            } catch (Exception ignored) {
            }
        } else if (!TextUtils.isEmpty(address) && currentLocation != null) {
            // With both an address and a point, the pin is shown at once and GPS only feeds the
            // dot.
            addMarker();
            moveToCurrent();
            doLocation();
        } else if (TextUtils.isEmpty(address)) {
            if (currentLocation != null) {
                try {
                    mLatLonPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
                    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(this);
                    RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                    doLocation();
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Asks for a fix that only updates the dot. bChange is left unchanged.
     */
    private void doLocation() {
        bLocation = false;
        LocateUtils.locateWithListener(1, this);
    }

    private void addMarker() {
        // clear removes every overlay, so only one pin ever exists, and its title is the current
        // address. When both a fix and a listener exist, the my-location settings are applied
        // again and the last fix is pushed so the dot is shown after the clear.
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.position(currentLocation);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gps_point));
        options.title(address);
        options.draggable(true);
        aMap.addMarker(options).showInfoWindow();
        if (mapLocation != null && mListener != null) {
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            mListener.onLocationChanged(mapLocation);
        }
    }

    private void moveToCurrent() {
        // Requires currentLocation to be set. bChangeZoom turns on here, so the user's later zoom
        // is kept for the moves that follow.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoomLevel));
        bChangeZoom = true;
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onPostCreate() {
        locateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locate button takes a fresh fix that moves the pin. Because bChange is
                // false, an existing address is kept and only an empty one is filled.
                bChange = false;
                bLocation = true;
                LocateUtils.locateWithListener(1, SettledLocationActivity.this);
            }
        });
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog offers the GPS position, plus the current address when it is
                // non-empty. The chosen index arrives in onListItemSelected.
                String[] items = !TextUtils.isEmpty(address) ? new String[]{"定位到当前GPS位置", "定位到" + address} : new String[]{"定位到当前GPS位置"};
                LocationDialogFragment.newBuilder(SettledLocationActivity.this, getSupportFragmentManager())
                        .setTitle("定位选择")
                        .setMessage(items)
                        .show();
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void whenDestroy() {
        // The map view is destroyed from the base activity's whenDestroy hook.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the same resume and pause calls as the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // The pin's info window is this custom view, and it shows the marker title that addMarker
        // set to the address.
        View view = getLayoutInflater().inflate(R.layout.poikeywordsearch_uri,
                null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(marker.getTitle());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The stored listener is the only path from a fix to the dot. After deactivate it is null,
        // and dot updates are skipped.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // A dropped pin takes the dragged position and is recreated there by addMarker. The
        // address is not looked up again.
        currentLocation = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        addMarker();
        moveToCurrent();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only success with a formatted address updates the address and redraws the pin. Every
        // other outcome shows the same failure toast.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
                addMarker();
                moveToCurrent();
            } else {
                makeToast(getString(R.string.failed_settled));
            }
        } else if (rCode == 27) {
            makeToast(getString(R.string.failed_settled));
        } else {
            makeToast(getString(R.string.failed_settled));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == 0) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {
                // The first match's coordinates are used. An empty match list falls back to a GPS
                // fix that moves the pin and, since bChange is false, keeps a non-empty address.
                GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                currentLocation = new LatLng(geocodeAddress.getLatLonPoint().getLatitude(),
                        geocodeAddress.getLatLonPoint().getLongitude());
                addMarker();
                moveToCurrent();
            } else {
                bChange = false;
                bLocation = true;
                LocateUtils.locateWithListener(1, this);
            }
        } else if (rCode == 27) {
            makeToast(getString(R.string.failed_settled));
        } else {
            makeToast(getString(R.string.failed_settled));
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settled_location_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settled_location_save) {
            // Returns address and currentLocation as they are now, and either may be null if
            // nothing was resolved. key is passed back exactly as it was received.
            Intent intent = new Intent();
            intent.putExtra(LOCATION_ADDRESS, address);
            intent.putExtra(LOCATION_TAG, currentLocation);
            intent.putExtra(LOCATION_KEY, key);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // Index 0 relocates by GPS and keeps a non-empty address. Index 1, offered only when the
        // address is non-empty, geocodes that address again and moves the pin to its first match.
        switch (number) {
            case 0:
                bChange = false;
                bLocation = true;
                LocateUtils.locateWithListener(1, SettledLocationActivity.this);
                break;
            case 1:
                try {
                    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(this);
                    geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, null));
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onLocateStart() {

    }

    @Override
    public void onLocateResult(int type, LocationResult locationResult, City city) {
        // A failed or null result shows the failure toast. A success without a raw location is
        // ignored.
        if(locationResult != null && locationResult.success) {
            AMapLocation location = locationResult.rawLocation;
            Log.e("TAG", "onLocationChanged: " + bLocation);
            if(location == null) {
                return;
            }
            // Pin mode: the dot is updated when a listener exists, then the pin moves to the fix.
            // With bChange the fix's address always replaces the current one, otherwise only an
            // empty one. Example: after the locate button with address "A", the pin moves but its
            // title stays "A".
            if (bLocation) {
                if (mListener != null) {
                    mapLocation = locationResult.rawLocation;
                    mListener.onLocationChanged(mapLocation);// 显示系统小蓝点
                }
                currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (bChange)
                    address = location.getAddress();
                else {
                    if (TextUtils.isEmpty(address))
                        address = location.getAddress();
                }
                addMarker();
                moveToCurrent();
            } else {
                // Dot-only mode: the my-location layer is refreshed with the fix and the camera
                // animates back to currentLocation. The pin and the address are left untouched.
                if (mListener != null) {
                    mapLocation = location;
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.setLocationSource(this);
                    aMap.setMyLocationEnabled(true);
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    mListener.onLocationChanged(mapLocation);
                }
                if (currentLocation != null)
                    moveToCurrent();
            }
        }else {
            makeToast(getString(R.string.failed_settled));
        }
    }
}
