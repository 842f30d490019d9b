/*
 * Adapter for a picture list of local image Uris, each shown as a square thumbnail with rotate and
 * remove controls. Its context must be an ImageViewActivity, because both click handlers cast
 * mContext to it. Remove reports list type 1 and the position, so the activity can tell these
 * pictures from those of UrlAdapter, which reports 2. Thumbnails are loaded with Glide from the
 * parsed Uri.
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

public class UriAdapter extends BaseAdapter {

    /**
     * The empty list is always replaced by the constructor's list, which the adapter then reads
     * directly, so the caller's edits to it show after notifyDataSetChanged.
     */
    private List<Uri> mUriList = new ArrayList<>();
    private Context mContext;
    private boolean isResize;

    public UriAdapter(Context context, List<Uri> uriList,boolean isResize) {
        mUriList = uriList;
        mContext = context;
        this.isResize = isResize;
    }

    @Override
    public int getCount() {
        return mUriList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUriList.get(i);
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
        String uri = mUriList.get(position).toString();
        ImageView image = (ImageView) MyViewHolder.findViewWithCache(view, R.id.image);
        TextView status = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.status);
        TextView rotatePic = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.rotate_pic);
        TextView remove = (TextView) MyViewHolder.findViewWithCache(view, com.telbero.android.merchantapp.R.id.remove);
        // INVISIBLE rather than GONE, so the status text keeps its space and the layout matches
        // UrlAdapter's rows.
        status.setVisibility(View.INVISIBLE);

        // Listeners are reassigned on every bind so a recycled view reports its current position,
        // not the one it was first built for.
        rotatePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageViewActivity) mContext).onRotatePic(position);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImageViewActivity) mContext).onDeleteImage(1, position);
            }
        });
        // FIT_XY stretches the image to fill the square; CENTER_INSIDE keeps its aspect ratio and
        // only ever shrinks it.
        if (isResize) {
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The side is 55.6% of the screen width, truncated: a 1080 px screen gives 600 px (600.48
        // cut down). topMargin is in raw pixels, not dp.
        lp.width= (int) (PhoneUtils.getScreenWidth() * 0.556);
        lp.height= (int) (PhoneUtils.getScreenWidth() * 0.556);
        lp.topMargin= 32;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        image.setLayoutParams(lp);
        Glide.with(image).asDrawable().load(Uri.parse(uri)).into(image);
        return view;
    }
}
