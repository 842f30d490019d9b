/*
 * Adapter for a picture list of image URL strings, built on the same row layout, sizing and
 * scaling as UriAdapter. Here the status label is shown, the rotate control is hidden and only
 * remove is wired up. Its context must be an ImageViewActivity, since the remove handler casts
 * mContext to it. Remove reports list type 2 with the row position, so the activity knows which
 * list to change.
 */
package com.telbero.android.merchantapp.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.R;

import com.bumptech.glide.Glide;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.ui.activity.ImageViewActivity;
import com.telbero.android.merchantapp.base.ui.view.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UrlAdapter extends BaseAdapter {

    /**
     * The default list is overwritten in the constructor; the caller's list is used as is, without
     * copying.
     */
    private List<String> mUrlList = new ArrayList<>();
    private Context mContext;
    private boolean isResize;

    public UrlAdapter(Context context, List<String> uriList,boolean isResize) {
        mUrlList = uriList;
        mContext = context;
        this.isResize = isResize;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUrlList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(com.telbero.android.merchantapp.R.layout.udesk_gallery_picture_item, viewGroup, false);
        }
        String uriStr = mUrlList.get(position);
        ImageView image = (ImageView) MyViewHolder.findViewWithCache(view, R.id.image);
        TextView status = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.status);
        TextView rotate = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.rotate_pic);
        TextView remove = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.remove);
        status.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the rotate control's space while hiding it, and it gets no click
        // listener here.
        rotate.setVisibility(View.INVISIBLE);

        // Rebound on each getView so a reused row deletes the picture at its current position.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageViewActivity) mContext).onDeleteImage(2, position);
            }
        });
        // FIT_XY fills the square and may distort; CENTER_INSIDE keeps proportions and never
        // enlarges.
        if (isResize) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Square side of 55.6% of screen width, truncated to int: 720 px gives 400 px (400.32).
        // The 32 top margin is raw pixels.
        lp.width= (int) (PhoneUtils.getScreenWidth() * 0.556);
        lp.height= (int) (PhoneUtils.getScreenWidth() * 0.556);
        lp.topMargin= 32;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        image.setLayoutParams(lp);
        // Each string is parsed into a Uri before loading, so the same Glide path serves URLs and
        // local Uris.
        Glide.with(image).asDrawable().load(Uri.parse(uriStr)).into(image);
        return view;
    }
}
