/*
 * Shows the map of coupon states as a sectioned list. Each entry is a section whose name is the
 * pinned header and whose coupons are the rows. Sections are looked up by index, so the map must
 * hold keys 0..n-1, each with a non-null coupon list. Type 1 rows show the receiving-object block,
 * and other types show the volume with the total number. Tapping a row's detail text opens
 * CouponActivity for that coupon.
 */
package com.telbero.android.merchantapp.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.ui.view.MyViewHolder;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.SectionedBaseAdapter;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.CouponState;

import java.util.Map;

public class CouponListAdapter extends SectionedBaseAdapter {

    private LayoutInflater   mInflater;
    private Context          mContext;
    /**
     * The activity's own map, not a copy; it changes in place and the activity calls
     * notifyDataSetChanged afterwards.
     */
    private Map<Integer, CouponState> mDataMap;

    public CouponListAdapter(Context context, Map<Integer, CouponState> mDataMap) {
        mInflater = (LayoutInflater) LayoutInflater.from(context);
        this.mContext = context;
        this.mDataMap = mDataMap;
    }

    @Override
    public Object getItem(int section, int position) {
        // Relies on every section index having an entry with a non-null coupon list, as
        // CouponListActivity.doDataMapChange ensures.
        return mDataMap.get(section).getCouponList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mDataMap.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mDataMap.get(section).getCouponList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        final View view = (convertView == null)
                ? mInflater.inflate(R.layout.coupon_list_item, parent, false)
                : convertView;

        final Coupon coupon = mDataMap.get(section).getCouponList().get(position);
        final TextView title = (TextView) MyViewHolder.findViewWithCache(view, R.id.title);
        title.setText(coupon.getTitle());

        final TextView couponType = (TextView) MyViewHolder.findViewWithCache(view, R.id.coupon_type);
        final TextView couponFrom = (TextView) MyViewHolder.findViewWithCache(view, R.id.coupon_from);
        final TextView numberVolume = (TextView) MyViewHolder.findViewWithCache(view, R.id.number_volume);

        final LinearLayout ll_number = (LinearLayout) MyViewHolder.findViewWithCache(view, R.id.ll_number);
        final LinearLayout ll_send = (LinearLayout) MyViewHolder.findViewWithCache(view, R.id.ll_send);

        // Type 1 is the value CouponListActivity uses for send coupons; any other value is shown
        // as a take coupon.
        if (coupon.getType() == 1) {
            couponType.setText(mContext.getResources().getString(R.string.coupon_send));
            couponFrom.setText(mContext.getResources().getString(R.string.receiving_object));
            ll_number.setVisibility(View.GONE);
            ll_send.setVisibility(View.VISIBLE);
        } else {
            couponType.setText(mContext.getResources().getString(R.string.coupon_take));
            couponFrom.setText(mContext.getResources().getString(R.string.coupon_volume));
            ll_number.setVisibility(View.VISIBLE);
            ll_send.setVisibility(View.GONE);
            numberVolume.setText(String.valueOf(coupon.getTotalNumber()));
        }

        final TextView isValueAddedService = (TextView) MyViewHolder.findViewWithCache(view, R.id.is_value_added_service);
        isValueAddedService.setText(coupon.getRequirement());

        final TextView period = (TextView) MyViewHolder.findViewWithCache(view, R.id.period);

        // A missing date leaves its side empty. For example, both dates null gives "~", and only
        // an end date gives "~" followed by that date.
        String strStartTime = coupon.getStartTime() != null ? DateUtils.extractDatePart(coupon.getStartTime()) : "";
        String strEndTime = coupon.getEndTime() != null ? DateUtils.extractDatePart(coupon.getEndTime()) : "";

        String couponPeriod = strStartTime + "~" + strEndTime;
        period.setText(couponPeriod);

        final TextView userTel = (TextView) MyViewHolder.findViewWithCache(view, R.id.user_tel);
        userTel.setText(coupon.getUsers());

        final TextView submit_time = (TextView) MyViewHolder.findViewWithCache(view, R.id.submit_time);
        // Without an approval time the row shows an empty date.
        if (coupon.getApprovedAt() != null) {
            submit_time.setText(DateUtils.extractDatePart(coupon.getApprovedAt()));
        } else {
            submit_time.setText("");
        }

        final TextView couponDetail = (TextView) MyViewHolder.findViewWithCache(view, R.id.coupon_detail);
        // The listener is replaced on every bind, so a recycled row opens the coupon it is
        // currently showing, not the one it first held.
        couponDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CouponActivity.class);
                intent.putExtra("couponId", coupon.getId());
                // Uses the same "coupon_type" key as CouponListActivity.COUPON_TYPE.
                intent.putExtra("coupon_type", coupon.getType());
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        // Headers are recycled like rows, and the name is set on every bind.
        final View view = (convertView == null)
                ? mInflater.inflate(R.layout.coupon_list_header, parent, false)
                : convertView;

        final TextView sectionName = (TextView) MyViewHolder.findViewWithCache(view, R.id.section_name);
        sectionName.setText(mDataMap.get(section).getName());

        return view;
    }
}
