/*
 * Lets the user pick a city, either from a three-column grid filled by a city request or from a
 * located-city bar fed by location events. It then either returns the city name to the caller or
 * opens SelectMerchantActivity, depending on the "from" extra. Both the grid and the bar branch on
 * mFrom, so that extra must be set before onPostCreate runs. refreshLocatedCity matches the
 * located city against mCityList and runs both when a location event arrives and when the list
 * loads, so either may come first. A RESULT_OK from the merchant screen is passed on to the caller
 * and this screen closes.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.common.LocateUtils;
import com.telbero.android.merchantapp.event.LocationEvent;
import com.telbero.android.merchantapp.httprequest.CityRequest;
import com.telbero.android.merchantapp.model.City;
import com.telbero.android.merchantapp.model.EnvelopeList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择城市
 */
public class SelectCityActivity extends BaseToolBarActivity {


    @BindView(R.id.rv_city)
    RecyclerView rvCity;
    @BindView(R.id.locate_city_layout)
    LinearLayout mLocateLayout;
    @BindView(R.id.locate_city)
    TextView mLocateCity;
    @BindView(R.id.locate_city_title)
    TextView mLocateTitle;

    /**
     * On the edit path CITY_TAG carries the city name string back to the caller; on the create
     * path it carries the whole Parcelable City to SelectMerchantActivity.
     */
    public static final String CITY_TAG = "city";
    public static final String LOCATION_TAG = "location"; // 经纬度tag
    /**
     * Request code for SelectMerchantActivity; a RESULT_OK under it closes this screen too.
     */
    public static final int ACTIVITY_CODE = 102; //活动跳转requestcode

    /**
     * The value under CITY_FROM decides what a city tap does: CITY_FROM_EDIT returns the name,
     * CITY_FROM_CREATE opens the merchant list, and any other value only logs.
     */
    public static final String CITY_FROM = "from";
    public static final String CITY_FROM_CREATE = "from_create";
    public static final String CITY_FROM_EDIT = "from_edit";
    public static final String CITY_KEY = "key";
    /**
     * Request code for the system location settings screen opened from the GPS dialog.
     */
    private static final int GPS_RESULT = 1;
    /**
     * Last city from a LocationEvent, with coordinates already converted by bdEncrypt; null until
     * the first event that carries a city.
     */
    private City mCity;
    private SelectCityAdapter mAdapter;
    private String mFrom;
    /**
     * Shared with mAdapter by reference, so it is refilled in place and the adapter notified
     * rather than the list being replaced.
     */
    private List<City> mCityList = new ArrayList<>();
    private CityRequest mRequest;
    /**
     * Set by searchCityInList from the matching list entry and read when the located bar is tapped
     * on the create path.
     */
    private LatLng cityCenterLocation;  // 城市中心经纬度点
    /**
     * Passed back unchanged to the caller on the edit path.
     */
    private String key;

    @Override
    public void onCreate() {
        // Registering here pairs with the unregister in whenDestroy, so onEvent can only run
        // between the two.
        setContentView(R.layout.activity_city);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPostCreate() {
        // Both extras are read through getExtras(), so the launching intent must carry a bundle.
        mFrom = getIntent().getExtras().getString(CITY_FROM);
        key = getIntent().getExtras().getString(CITY_KEY);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvCity.setHasFixedSize(true);
        rvCity.setLayoutManager(layoutManager);
        mAdapter = new SelectCityAdapter(this, mCityList);
        rvCity.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SelectCityAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, City city) {
                switch (mFrom) {
                    case CITY_FROM_EDIT:
                        goback(city);
                        break;
                    case CITY_FROM_CREATE:
                        toSelectMerchant(city);
                        break;
                    default:
                        Log.e(CITY_FROM, "should not be here");
                        break;
                }
            }
        });
        // The bar is set from the GPS state before the list request starts; a successful load then
        // refreshes it again.
        setupLocateCity();
        loadCity();
    }

    @Override
    public void whenDestroy() {
        // mRequest is null only if loadCity has not run yet.
        if (mRequest != null) {
            mRequest.detach();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GPS_RESULT:
                // The GPS switch is read again here instead of relying on the result code.
                if (resultCode == RESULT_CANCELED) {
                    if (isGpsOn()) {
                        mLocateTitle.setText(getString(R.string.holder_locate_city_open));
                        // With GPS now on, the bar no longer opens the GPS dialog; it stays
                        // without a listener until refreshLocatedCity matches a city and sets one.
                        mLocateLayout.setOnClickListener(null);
                    } else {
                        mLocateTitle.setText(getResources().getString(R.string.holder_locate_city_close));
                    }
                }
                break;
            case ACTIVITY_CODE:
                // SelectMerchantActivity sets RESULT_OK before finishing on both of its create
                // paths, so the result is passed on to this screen's caller and the city screen
                // closes as well.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }

    }

    @Subscribe
    public void onEvent(LocationEvent event) {
        // Events without a city are ignored; a city without a name is still stored and converted
        // but leaves the bar unchanged.
        if (event.getCity() != null) {
            mCity = event.getCity();
            // The conversion rewrites mCity's lat and lng in place, so the stored city holds only
            // the converted values.
            bdEncrypt(mCity);
            if (mCity.name != null) {
                mLocateTitle.setText(getResources().getString(R.string.holder_locate_city_get));
                refreshLocatedCity(mCity);
            }
        }
    }

    // 加密后的经纬度
    private void bdEncrypt(City city) {
        // Takes lng as x and lat as y and moves the point to polar form. It nudges the radius by
        // 0.00002·sin(y·x_pi) and the angle by 0.000003·cos(x·x_pi), converts back, and adds
        // 0.0065 to lng and 0.006 to lat. Example: for (0, 0), z is 0 and theta is 0.000003, so
        // the result is lng 0.0065, lat 0.006.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = city.lng;
        double y = city.lat;
        double z = StrictMath.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        city.lng = z * Math.cos(theta) + 0.0065;
        city.lat = z * Math.sin(theta) + 0.006;
    }

    /**
     * Returns the tapped city's name rather than the object, together with the incoming key, then
     * closes.
     */
    private void goback(City city) {
        Intent intent = new Intent();
        intent.putExtra(CITY_TAG, city.name);
        intent.putExtra(CITY_KEY,key);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the merchant list with the whole City but no LOCATION_TAG, so SelectMerchantActivity
     * falls back to the city's own lat and lng for every request.
     */
    private void toSelectMerchant(City city) {
        Intent intent = new Intent(this, SelectMerchantActivity.class);
        intent.putExtra(CITY_TAG, city);
        startActivityForResult(intent, ACTIVITY_CODE);
    }

    private void loadCity() {
        mRequest = new CityRequest(new DataCallback<EnvelopeList>() {
            @Override
            public void onSuccess(EnvelopeList cityEnvelope) {
                // The shared list is refilled in place, so the adapter's reference stays valid.
                mCityList.clear();
                mCityList.addAll(cityEnvelope.data);
                mAdapter.notifyDataSetChanged();
                // If no location has arrived yet, mCity is null and this call returns at once; the
                // later location event does the matching instead.
                refreshLocatedCity(mCity); // 再次定位当前城市，主要确定城市是否已开通
                LocateUtils.locate(); // 列表刷新后再重新定位一次
            }

            @Override
            public void onError(int statusCode, String message) {
                // On failure the grid keeps its previous contents, which is empty on the first
                // load, and only a toast is shown.
                makeToast(message);
            }
        });
        mRequest.execute(this);
    }

    // 根据GPS开关设置定位栏的状态
    private void setupLocateCity() {
        // With GPS off, the bar opens the GPS dialog; with GPS on, it has no listener until a
        // located city is matched.
        if (!isGpsOn()) {
            mLocateTitle.setText(getResources().getString(R.string.holder_locate_city_close));
            mLocateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGpsDialog();
                }
            });
        } else {
            mLocateTitle.setText(getResources().getString(R.string.holder_locate_city_open));
        }
    }

    private boolean isGpsOn() {
        // Only the GPS provider is checked; other location providers do not count as on.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showGpsDialog() {
        // Confirming opens the system location settings under GPS_RESULT so onActivityResult can
        // read the GPS state again; cancelling only dismisses.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SelectCityActivity.this);
        dialog.setMessage("打开定位功能");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转GPS设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_RESULT);
            }
        });
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 是否在支持的城市列表中
    private boolean searchCityInList(City target, List<City> cityList) {
        // Linear scan that stops at the first entry with the same amap city code. On a match it
        // stores that entry's lat and lng in cityCenterLocation and overwrites target.name with
        // the listed name. An empty list returns false and leaves cityCenterLocation as it was.
        boolean result = false;
        for (City city : cityList) {
            if (target.getAmapCityCode() == city.getAmapCityCode()) {
                cityCenterLocation = new LatLng(city.getLat(), city.getLng());
                target.name = city.name;
                result = true;
                break;
            }
        }
        return result;
    }

    // 设置地区的状态
    private void refreshLocatedCity(final City currentCity) {
        // Without a city or a name there is nothing to show, so the bar keeps its current title
        // and listener.
        if (currentCity == null) {
            return;
        }
        if (currentCity.name == null) {
            return;
        }
        // Example: if the location arrives before the list, the list is empty and the bar shows
        // the name with "(暂未开通)"; when the list loads, the same call matches and the bar becomes
        // clickable.
        if (searchCityInList(currentCity, mCityList)) {
            // 支持服务
            mLocateCity.setText(currentCity.name);
            // The listener captures currentCity, but it reads cityCenterLocation when tapped, so
            // it sends the center from the latest match.
            mLocateLayout.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onClickChecked(View v) {
                    switch (mFrom) {
                        case CITY_FROM_EDIT:
                            goback(currentCity);
                            break;
                        case CITY_FROM_CREATE:
                            Intent intent = new Intent(SelectCityActivity.this, SelectMerchantActivity.class);
                            intent.putExtra(CITY_TAG, currentCity);
                            // Unlike a grid tap, this path passes the listed city's center, which
                            // SelectMerchantActivity uses for searches.
                            intent.putExtra(LOCATION_TAG, cityCenterLocation);
                            startActivityForResult(intent, ACTIVITY_CODE);
                            break;
                        default:
                            Log.e(CITY_FROM, "should not be here");
                            break;
                    }
                }
            });
        } else {
            // 不在支持的服务城市中
            mLocateCity.setText(currentCity.name + "(暂未开通)");
        }
    }

}
