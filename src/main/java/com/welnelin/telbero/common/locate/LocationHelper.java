/*
 * Runs a one-shot AMap location request and turns the SDK's AMapLocation into a LocationResult for
 * a caller's listener. requestLocation first checks both location permissions against the
 * application context. If either is missing it reports a null result; otherwise it signals start,
 * builds a fresh helper, configures that helper's client and starts it. The SDK then calls
 * locationListener, which maps the fix or failure, logs it, forwards it to changeListener, and
 * then stops and destroys the client, so each helper serves a single request. Callers driving an
 * instance directly must call setChangeListener and setupClient before startLocation.
 */
package com.welnelin.telbero.common.locate;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnelin.android.arch.platform.BaseApplication;

import timber.log.Timber;

public class LocationHelper {

    /**
     * hasPermissions checks these in order, and both must be granted before any client is created.
     */
    private static String[] permissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * 是否有要求的权限
     */
    private static boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求定位
     */
    public void requestLocation(OnLocationChangedListener listener) {
        // Without permissions the listener gets onLocationResult(null) and never onLocationStart,
        // so listeners must handle a null result as well as a failed LocationResult.
        if (!hasPermissions()) {
            if (listener != null) {
                listener.onLocationResult(null); // 权限不足
            }
            return;
        }
        if (listener != null) {
            listener.onLocationStart();
        }
        // The request runs on a new helper rather than on this one, so the listener and client
        // live only in that helper, which destroys its own client after the first callback.
        final LocationHelper locator = new LocationHelper();
        locator.setChangeListener(listener);
        // 初始化定位
        locator.setupClient(BaseApplication.getInstance());
        // 开始定位
        locator.startLocation();
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption clientOption = null;
    //高德地图定位监听器
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            LocationResult locationResult;
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    locationResult = LocationResult.success(location.getLongitude(), location.getLatitude(), location.getAccuracy(), location.getCountry(), location.getProvince(), location.getCity(), location.getDistrict(), location.getCityCode(), location.getAdCode(), location.getAddress());
                    // The success factory does not take street, poiName, aoiName and description,
                    // so they are copied separately afterwards.
                    locationResult.street = location.getStreet();
                    locationResult.poiName = location.getPoiName();
                    locationResult.aoiName = location.getAoiName();
                    locationResult.description = location.getDescription();
                } else {
                    // 定位失败
                    locationResult = LocationResult.failure();
                }
            } else {
                // 定位失败
                locationResult = LocationResult.failure();
            }
            // The raw SDK object is attached in every case, null when the SDK passed none, so a
            // listener can inspect the SDK's own error details.
            locationResult.rawLocation = location;
            Timber.d(locationResult.toString());
            if (changeListener != null) {
                changeListener.onLocationResult(locationResult);
            }
            // Stopping and destroying after the first callback makes the request one-shot;
            // afterwards locationClient is null and the helper needs setupClient again before
            // another start.
            stopLocation();
            destroy();
        }
    };

    public void setupClient(Context context) {
        // Any exception during setup is swallowed and leaves locationClient null, so a later
        // stopLocation would throw NullPointerException; startLocation reports a failure instead.
        try {
            AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
            //初始化定位
            locationClient = new AMapLocationClient(context);
            //初始化AMapLocationClientOption对象
            clientOption = createClientOption();
            locationClient.setLocationOption(clientOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception ignore) {
        }
    }

    /**
     * If setup failed and no client exists, the listener gets a failure result synchronously
     * instead of through an SDK callback.
     */
    public void startLocation() {
        if (locationClient == null) {
            if (changeListener != null) {
                changeListener.onLocationResult(LocationResult.failure());
            }
            return;
        }
        locationClient.setLocationOption(clientOption);
        //启动定位
        locationClient.startLocation();
    }

    public void stopLocation() {
        //停止定位
        locationClient.stopLocation();
    }

    /**
     * Once the client is null, further calls do nothing; clearing clientOption as well means a
     * later startLocation reports failure until setupClient runs again.
     */
    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
    }

    /**
     * Builds options for a single high-accuracy fix that includes reverse-geocoded address fields.
     */
    private AMapLocationClientOption createClientOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不优先使用GPS
        option.setGpsFirst(false);
        //设置定位间隔
        option.setInterval(2000);
        //设置返回逆地理地址信息
        option.setNeedAddress(true);
        //设置单次定位
        option.setOnceLocation(true);
        //设置不等待wifi刷新
        option.setOnceLocationLatest(false);
        // setLocationProtocol is called on the class, so it sets the protocol for every AMap
        // client in the process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置不使用传感器
        option.setSensorEnable(false);
        //设置开启wifi扫描
        option.setWifiScan(true);
        //设置使用缓存定位
        option.setLocationCacheEnable(true);
        //设置逆地理信息的语言为默认语言
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        // Network request timeout in milliseconds, so 30000 is 30 seconds.
        option.setHttpTimeOut(30000);
        return option;
    }

    /**
     * onLocationStart fires only when permissions are granted; onLocationResult gets null for
     * missing permissions and a LocationResult otherwise, possibly synchronously when setup
     * failed.
     */
    public interface OnLocationChangedListener {
        void onLocationStart();

        void onLocationResult(LocationResult locationResult);
    }

    /**
     * Read by locationListener when the SDK delivers a fix; when null, results are only logged.
     */
    private OnLocationChangedListener changeListener;

    public void setChangeListener(OnLocationChangedListener listener) {
        changeListener = listener;
    }
}
