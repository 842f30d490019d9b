/*
 * Checks that PreferenceUtils and Settings read and write one store: a value put through either
 * class is read back by the other. Each typed put and get pair (string, long, boolean, double)
 * round-trips its value, and after remove both getters return their given default.
 */
package com.telbero.android.merchantapp.base.tools;

import com.welnelin.telbero.common.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void bothNamesReadAndWriteTheSettingsStore() {
        PreferenceUtils.putSetting("token", "t-1");
        assertEquals("t-1", PreferenceUtils.getString("token", null));
        assertEquals("t-1", Settings.getString("token"));
        Settings.putString("userSavedTag", "{\"id\":7}");
        assertEquals("{\"id\":7}", PreferenceUtils.getSetting("userSavedTag", null));

        // The long is larger than an int can hold, so a round trip through a narrower type would
        // change it.
        PreferenceUtils.putLongSetting("BankListVersion", 1700000000123L);
        assertEquals(1700000000123L, PreferenceUtils.getLong("BankListVersion", 0));
        PreferenceUtils.putBoolean("token_available", true);
        assertTrue(PreferenceUtils.getBooleanSetting("token_available", false));
        PreferenceUtils.putDouble("lat_pref", 31.2304);
        // A delta of 0 demands the exact double back.
        assertEquals(31.2304, PreferenceUtils.getDouble("lat_pref", 0), 0);

        // After remove, getSetting returns its null default and getString returns "none".
        PreferenceUtils.remove("token");
        assertNull(PreferenceUtils.getSetting("token", null));
        assertEquals("none", PreferenceUtils.getString("token", "none"));
    }
}
