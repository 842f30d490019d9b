/*
 * Orders ads by show count, ascending, so the least-shown ad sorts first; the comparator is
 * raw-typed, so both arguments must be WillShowAdvertisement.
 */
package com.telbero.android.merchantapp.advertisement;

import com.telbero.android.merchantapp.model.WillShowAdvertisement;

import java.util.Comparator;

public class AdShowedCountComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        WillShowAdvertisement currentAd = (WillShowAdvertisement) lhs;
        WillShowAdvertisement nextAd = (WillShowAdvertisement) rhs;
        // For example, counts 2 and 5 give -3, which puts lhs first.
        return currentAd.getShowedCount() - nextAd.getShowedCount();
    }

}
