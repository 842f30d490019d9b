/*
 * Feeds the pinned-header list with one section per city and one row per merchant in it. It reads
 * the list it was given directly, so the activity's clear-and-refill of that list shows after
 * notifyDataSetChanged. getItem, the counts and the views all index it by section, then position.
 */
package com.telbero.android.merchantapp.chosemerchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Merchant;

import java.util.ArrayList;

public class CityMerchantAdapter extends SectionedBaseAdapter {

    /**
     * Kept by reference, not copied. Each city's merchants list must be non-null, as counts and
     * lookups read it directly.
     */
    private ArrayList<CityMerchant> cityMerchants;
    private Context context;
    private LayoutInflater layoutInflater;

    public CityMerchantAdapter(Context context, ArrayList<CityMerchant> cityMerchants) {
        this.context = context;
        this.cityMerchants = cityMerchants;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Merchant getItem(int section, int position) {
        return cityMerchants.get(section).merchants.get(position);
    }

    @Override
    public long getItemId(int section, int position) {

        // Every item reports id 0, so ids cannot tell merchants apart.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return cityMerchants.size();
    }

    @Override
    public int getCountForSection(int section) {
        return cityMerchants.get(section).merchants.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        Merchant merchant = cityMerchants.get(section).merchants.get(position);
        // A recycled row is reused and only its text is reset.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_merchant, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textItem);
        textView.setText(merchant.merchantName);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_city_area, null);
        }
        // Header and row layouts both expose their text as textItem.
        TextView textView = ((TextView) convertView.findViewById(R.id.textItem));
        textView.setText(cityMerchants.get(section).cityName);
        return convertView;
    }
}
