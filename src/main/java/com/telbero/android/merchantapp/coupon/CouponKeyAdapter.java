/*
 * Backs a list view with a list of CouponKey entries, one row per entry showing its name and
 * value. Rows come from coupon_key_list_item, and recycled rows are reused.
 */
package com.telbero.android.merchantapp.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.MyViewHolder;
import com.telbero.android.merchantapp.model.CouponKey;

import java.util.List;

public class CouponKeyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Stored as given, not copied, so later changes to the caller's list show after
     * notifyDataSetChanged.
     */
    private List<CouponKey> mKeyList;

    public CouponKeyAdapter(Context context, List<CouponKey> keyList) {
        mInflater = LayoutInflater.from(context);
        mKeyList = keyList;
    }

    @Override
    public int getCount() {
        return mKeyList.size();
    }

    @Override
    public Object getItem(int position) {
        return mKeyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is rebound in place; only a missing row is inflated.
        final View view = (convertView == null)
                ? mInflater.inflate(R.layout.coupon_key_list_item, parent, false)
                : convertView;

        // Both text views are looked up through MyViewHolder on every bind, so recycled rows get
        // the current entry's text.
        final TextView keyLabel = (TextView) MyViewHolder.findViewWithCache(view, R.id.key_label);
        keyLabel.setText(mKeyList.get(position).getName());

        final TextView keyValue = (TextView) MyViewHolder.findViewWithCache(view, R.id.key_value);
        keyValue.setText(mKeyList.get(position).getValue());

        return view;
    }
}
