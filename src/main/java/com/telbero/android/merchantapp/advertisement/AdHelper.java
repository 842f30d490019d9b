/*
 * Stores two advertisement collections as JSON strings in preferences and helps pick which ad to
 * show. The list of ads that may be shown is kept under "ad_will_show", and the map of shown ads,
 * keyed by ad id as a string, is kept under "ad_showed". Both are written and read with Gson.
 * isInShowPeriod checks an ad's time window, and sortByShowedCount copies the stored show counts
 * onto the list so the ads shown least come first.
 */
package com.telbero.android.merchantapp.advertisement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.tools.NumberUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.model.SavedAdvertisement;
import com.telbero.android.merchantapp.model.WillShowAdvertisement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdHelper {

    public static void saveWillShowAdvertisements(ArrayList<WillShowAdvertisement> wsas) {
        PreferenceUtils.putSetting("ad_will_show", new Gson().toJson(wsas));
    }

    public static ArrayList<WillShowAdvertisement> loadWillShowAdvertisements() {
        // With nothing saved, the default is null, and Gson returns null for a null string, so
        // callers get null rather than an empty list.
        String strJson = PreferenceUtils.getSetting("ad_will_show", null);
        return new Gson().fromJson(strJson, new TypeToken<List<WillShowAdvertisement>>() {
        }.getType());
    }

    public static void saveShowedAdvertisements(Map<String, SavedAdvertisement> wsas) {
        PreferenceUtils.putSetting("ad_showed", new Gson().toJson(wsas));
    }

    public static Map<String, SavedAdvertisement> loadShowedAdvertisements() {
        String strJson = PreferenceUtils.getSetting("ad_showed", null);
        return new Gson().fromJson(strJson, new TypeToken<Map<String, SavedAdvertisement>>() {
        }.getType());
    }

    /**
     * The window is inclusive at both ends, and the current time is converted from milliseconds to
     * seconds to match. For example, start 100 and end 200 with now 200 gives true, while now 201
     * gives false.
     */
    public static boolean isInShowPeriod(WillShowAdvertisement tempAd) {
        long start = NumberUtils.parseLongOrZero(tempAd.getStartAt());//秒
        long end = NumberUtils.parseLongOrZero(tempAd.getEndAt());//秒
        long now = System.currentTimeMillis() / 1000L;
        return start <= now && now <= end;
    }

    public static void sortByShowedCount(List<WillShowAdvertisement> wsas, Map<String, SavedAdvertisement> showedMap) {
        // With no saved map, the list keeps its order and its counts are left unchanged.
        if (showedMap == null) {
            return;
        }
        for (WillShowAdvertisement wsa : wsas) {
            // Ids are looked up as strings because the map's keys come from JSON object keys; ads
            // without an entry keep their current count.
            final SavedAdvertisement savedAdvertisement = showedMap.get(String.valueOf(wsa.getId()));
            if (savedAdvertisement != null) {
                wsa.setShowedCount(savedAdvertisement.getShowedCount());
            }
        }
        Collections.sort(wsas, new AdShowedCountComparator());
    }
}
