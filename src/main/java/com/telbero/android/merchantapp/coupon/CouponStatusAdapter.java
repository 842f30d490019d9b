/*
 * Gives a ListView one row per audit step and colours each row's title by whether that step is in
 * progress. The list passed in is kept as is, not copied, so later changes to it reach getCount
 * and getView.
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
import com.telbero.android.merchantapp.model.CouponStatusProgress;

import java.util.List;

/**
 * Shows a coupon's audit steps in order; the step in progress is drawn in orange.
 */
public class CouponStatusAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<CouponStatusProgress> mProgressList;

    public CouponStatusAdapter(Context context, List<CouponStatusProgress> progressList) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mProgressList = progressList;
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one only otherwise;
        // attachToRoot false takes the parent's layout params without adding the row to it here.
        View view = convertView == null ? mInflater.inflate(R.layout.coupon_status_list_item, parent, false) : convertView;
        CouponStatusProgress progress = mProgressList.get(position);
        TextView title = MyViewHolder.findViewWithCache(view, R.id.status_title);
        title.setText(progress.getTitle());
        // The colour is set on every bind because a recycled row may still show the orange of a
        // step that was in progress.
        title.setTextColor(mContext.getResources().getColor(progress.isProgress() ? R.color.orange : R.color.font_3));
        return view;
    }
}
