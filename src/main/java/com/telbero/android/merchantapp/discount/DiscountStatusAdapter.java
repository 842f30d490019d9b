/*
 * Shows auction status steps, one text row per AuctionStatusProgress, with the step in progress in
 * red and every other step in black.
 */
package com.telbero.android.merchantapp.discount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.AuctionStatusProgress;

import java.util.ArrayList;

public class DiscountStatusAdapter extends BaseAdapter {

    /**
     * Kept as passed; getCount reads its size on every call, so it must not be null.
     */
    private ArrayList<AuctionStatusProgress> mProgressList;

    private LayoutInflater mInflater;

    private Context mContext;

    public DiscountStatusAdapter(Context context, ArrayList<AuctionStatusProgress> recordList) {
        mInflater = LayoutInflater.from(context);
        mProgressList = recordList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mProgressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProgressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_product_progress, null);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.text1);

        titleView.setText(mProgressList.get(position).getTitle());

        // Both branches set a colour because a recycled row still carries the colour of the step
        // it showed before.
        if (mProgressList.get(position).isOnProgress()) {
            titleView.setTextColor(mContext.getResources().getColor(R.color.d_red_1));
        } else {
            titleView.setTextColor(mContext.getResources().getColor(R.color.e_black_1));
        }

        return convertView;
    }
}
