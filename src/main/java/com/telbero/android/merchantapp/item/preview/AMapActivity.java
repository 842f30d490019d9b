/*
 * Shows an item's location on an AMap map and lets the user move it before returning it to the
 * caller. onCreate binds the views, forwards the saved state to the MapView and calls init. init
 * reads the address and item extras, starts from the first outlet's coordinates, configures the
 * map, then draws the marker and centres the camera. currentLocation is the shared state: marker
 * drags and located positions from the locate button both write it, marker redraws read it, and
 * the options-menu action returns it as the mapLocation extra with RESULT_OK.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.telbero.android.merchantapp.R;
import com.welnelin.telbero.common.locate.LocationResult;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.common.LocateUtils;
import com.telbero.android.merchantapp.model.City;
import com.telbero.android.merchantapp.model.Item;

public class AMapActivity extends BaseToolBarActivity implements AMapLocationListener,AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener,AMap.OnMapLoadedListener,AMap.OnMapLongClickListener,AMap.OnMarkerDragListener,LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,RouteSearch.OnRouteSearchListener, LocateUtils.OnLocateListener {

    private String address;
    private LatLng currentLocation;
    private Item item;
    private AMap aMap;
    private static final int ZOOM_LEVEL = 15;

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.map_locate_button)
    Button locateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        ButterKnife.bind(this);
        // Forwarded before init so the map is created, from any saved state, before getMap is
        // called.
        mapView.onCreate(savedInstanceState);
        init();
    }

    /**
     * No-argument hook from BaseToolBarActivity, left empty; all setup happens in the Bundle
     * overload above.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state across recreation, paired with the onCreate call
        // that receives the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    private void init(){
        // Both extras are required: a missing extras bundle or item throws here, and item.outlets
        // must hold at least one entry because only index 0 is read.
        address = getIntent().getExtras().getString("address");
        item = getIntent().getParcelableExtra("item");
        currentLocation = new LatLng(item.outlets[0].lat,item.outlets[0].lng);
        // Listeners and UI settings are attached only when aMap is first obtained: the scale bar
        // is on, and zoom buttons, rotation and tilt are off.
        if(aMap == null){
            aMap = mapView.getMap();
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
        }
        setUpMap();
        addMarker();
        moveToCurrent();
    }

    private void setUpMap(){
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerDragListener(this);
    }

    private void addMarker(){
        // Clears everything on the map first, so at most one marker exists. Each call replaces the
        // old marker with a new draggable one at currentLocation, titled with the address, and
        // opens its info window.
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.position(currentLocation);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));
        options.title(address);
        options.draggable(true);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();
    }

    private void moveToCurrent(){
        // Animates to currentLocation at ZOOM_LEVEL 15 rather than jumping there.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, ZOOM_LEVEL));
    }

    @Override
    public void onPostCreate() {
        locateBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The outcome is handled in onLocateResult.
                        LocateUtils.locateWithListener(1, AMapActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * This and the other empty callbacks are required by the implemented map, search, location and
     * locate interfaces, and take no action.
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here while getInfoWindow supplies a view makes the map use that whole
        // custom window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The window text is the marker title, which addMarker sets to the address string.
        View infoWindow = getLayoutInflater().inflate(R.layout.map_info_window,null);
        TextView tvInfo = infoWindow.findViewById(R.id.map_info_text);
        tvInfo.setText(marker.getTitle());
        return infoWindow;
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Copies the dragged position into currentLocation; addMarker then clears the map and
        // redraws the marker there, so its info window reopens at the new spot.
        LatLng latLng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
        currentLocation = latLng;
        addMarker();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rcode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
        // Any non-zero result code is ignored.
        if (rcode != 0) {
            return;
        }
        // Only a result with a formatted address triggers a redraw. The marker is redrawn at
        // currentLocation with the existing address title; the returned address itself is not
        // used.
        if (result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            addMarker();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rcode) {

    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rcode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rcode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rcode) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {

    }

    @Override
    public void activate(OnLocationChangedListener listener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu action returns currentLocation, as last set by init, a drag or a locate, and
        // finishes; other menu items fall through to the base class.
        if(item.getItemId() == R.id.map_menu_done){
            Intent intent = new Intent();
            intent.putExtra("mapLocation",currentLocation);
            setResult(RESULT_OK,intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocateStart() {

    }

    @Override
    public void onLocateResult(int status, LocationResult locationResult, City city) {
        // A failed locate, or a success without a raw AMapLocation, shows the same toast and
        // leaves currentLocation and the marker unchanged.
        if (locationResult != null && locationResult.success){
            AMapLocation aMapLocation = locationResult.rawLocation;
            if (aMapLocation != null) {
                currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                addMarker();
                moveToCurrent();
            } else {
                makeToast(getString(R.string.map_locate_failed));
            }
        } else {
            makeToast(getString(R.string.map_locate_failed));
        }
    }

    @Override
    public void whenDestroy() {
        mapView.onDestroy();
    }
}
