/*
 * Robolectric tests of the main screen's start-up jobs, plus direct calls into LocateUtils. Tests
 * that listen register the test instance on the default EventBus, so onEvent collects each
 * LocationEvent into events. They unregister in a finally block, so a failed assertion cannot
 * leave a subscriber attached for later tests. Location is faked through the shadow
 * LocationManager and granted permissions, and stored coordinates are read back through
 * PreferenceUtils.
 */
package com.telbero.android.merchantapp.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.event.LocationEvent;
import com.telbero.android.merchantapp.main.MainActivityTest;
import com.telbero.android.merchantapp.model.User;
import com.welnelin.telbero.common.locate.LocationResult;
import com.welnelin.telbero.common.model.CanaryConfig;
import com.welnelin.telbero.common.provider.Settings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main screen starts in the background: the location (stored, and posted to the city picker) and the
 * canary route config.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartJobsTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Runs before every test, while the server is started only once per class.
     */
    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    /**
     * An instance field, so each test method gets a fresh, empty list; the isEmpty check in the
     * second test relies on this.
     */
    private final List<LocationEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LocationEvent event) {
        events.add(event);
    }

    /** The device knows a GPS fix; the address parts would come from AMap's servers, which the host can't reach. */
    @Test
    public void mainScreenLocatesStoresTheFixAndPostsTheCity() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the main screen opens; without them,
        // locating reports failure at once, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The fix carries the current time instead of the default of 0.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        EventBus.getDefault().register(this);
        try {
            MainActivityTest.openMain("branch01", "branch123");
            Host.waitUntil(() -> !events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // These coordinates come straight from the fake fix and are compared with a 1e-9
        // tolerance.
        assertEquals(31.2304, events.get(0).getCity().lat, 1e-9);
        assertEquals(121.4737, events.get(0).getCity().lng, 1e-9);
        // The same fix is also written to preferences under User.LATITUDE and User.LONGITUDE.
        assertEquals(31.2304, PreferenceUtils.getDouble(User.LATITUDE, 0), 1e-9);
        assertEquals(121.4737, PreferenceUtils.getDouble(User.LONGITUDE, 0), 1e-9);
    }

    @Test
    public void withoutPermissionOrFixTheListenerHearsItAndNothingIsStored() {
        List<Object[]> heard = new ArrayList<>();
        LocateUtils.OnLocateListener listener = new LocateUtils.OnLocateListener() {
            @Override
            public void onLocateStart() {
            }

            @Override
            public void onLocateResult(int type, LocationResult result, com.telbero.android.merchantapp.model.City city) {
                heard.add(new Object[]{type, result, city});
            }
        };
        EventBus.getDefault().register(this);
        try {
            // Without permissions, the listener is called back before locateWithListener returns:
            // heard already holds one entry, type 1 with a null result, with no wait in between.
            LocateUtils.locateWithListener(1, listener);
            assertEquals(1, heard.get(0)[0]);
            assertNull(heard.get(0)[1]);

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // With permissions granted but no last known location set, the callback comes later
            // with an unsuccessful result and a null city.
            LocateUtils.locateWithListener(2, listener);
            Host.waitUntil(() -> heard.size() == 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, heard.get(1)[0]);
        assertFalse(((LocationResult) heard.get(1)[1]).success);
        assertNull(heard.get(1)[2]);
        // Neither failure posts a LocationEvent. The -1 default coming back shows that no latitude
        // was stored.
        assertTrue(events.isEmpty());
        assertEquals(-1, PreferenceUtils.getDouble(User.LATITUDE, -1), 0);
    }

    @Test
    public void mainScreenCachesTheCanaryConfig() {
        MainActivityTest.openMain("branch01", "branch123");
        // Polls until Settings holds the canary cache key; the asserts then read the cached values
        // through CanaryConfig.getInstance().
        Host.waitUntil(() -> Settings.getString(CanaryConfig.KEY_CANARY_CONFIG_CACHE) != null);
        CanaryConfig config = CanaryConfig.getInstance();
        assertEquals("即将离开商户助手，打开第三方应用", config.outsideScheme.message);
        assertEquals("支付宝", config.outsideScheme.schemePrefix.get("alipays://"));
        assertTrue(config.domainList.whiteList.contains("shop.example"));
        assertEquals(3, config.feedbackTypeList.size());
    }
}
