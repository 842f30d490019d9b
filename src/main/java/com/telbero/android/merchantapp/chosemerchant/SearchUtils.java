/*
 * Filters the city-grouped merchant list by a text query for the merchant picker, building new
 * CityMerchant objects that hold only the merchants that match.
 */
package com.telbero.android.merchantapp.chosemerchant;

import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Merchant;

import java.util.ArrayList;

public class SearchUtils {

    /**
     * Filters cities whose text contains the query, keeping only their matching merchants.
     * A blank query returns the given list unchanged.
     */
    public static ArrayList<CityMerchant> searchMerchants(String query, ArrayList<CityMerchant> cityMerchants) {
        if (query == null || query.trim().length() == 0) {
            return cityMerchants;
        }

        ArrayList<CityMerchant> searches = new ArrayList<>();

        if (cityMerchants == null || cityMerchants.size() == 0) {
            return searches;
        }

        // Trimmed only after the blank check, so " abc " matches as "abc".
        query = query.trim();

        for (CityMerchant cityMerchant : cityMerchants) {
            // Matching is a case-sensitive substring test on toString() of each city, then of each
            // merchant in it.
            if (cityMerchant.toString().contains(query)) {
                CityMerchant searchCityMerchant = new CityMerchant();
                searchCityMerchant.cityName = cityMerchant.cityName;
                // A matched city is added even if none of its merchants match, leaving a header
                // with no rows.
                searches.add(searchCityMerchant);
                ArrayList<Merchant> merchantArrayList = new ArrayList<>();
                for (Merchant merchant : cityMerchant.merchants) {
                    if (merchant.toString().contains(query)) {
                        merchantArrayList.add(merchant);
                    }
                }
                searchCityMerchant.merchants = merchantArrayList;
            }

        }

        return searches;

    }
}
