/*
 * Feeds a grid of photos given as Uri values: each row inflates grid_image_layout, hides the info
 * label, sizes the image to a centred square from the screen width and loads it through ImageUtils
 * from the Uri's string form. Rotate and delete taps are forwarded to the hosting
 * AuctionAddPhotoActivity with the row's position, so the Context passed in must be that activity
 * or a tap throws ClassCastException.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.net.Uri;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class UriAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Uri> mUriList = new ArrayList<>();
    private Context mContext;

    public UriAdapter(Context context, List<Uri> objects) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept rather than copied, so changes made to it show up here once
        // the adapter is notified; the ArrayList from the field declaration is replaced.
        mUriList = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUriList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUriList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an earlier photo is removed and are not stable
        // across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows arrive with the listeners and visibility of an earlier bind, which is why
        // the info visibility and both listeners are set again on every call.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_image_layout, parent, false);
        }

        ImageView image = MyViewHolder.findCachedView(convertView, R.id.image);
        TextView info = MyViewHolder.findCachedView(convertView, R.id.info);
        TextView rotate = MyViewHolder.findCachedView(convertView, R.id.rotate);
        TextView delete = MyViewHolder.findCachedView(convertView, R.id.delete);

        info.setVisibility(View.INVISIBLE);

        // Rebinding on each call makes a recycled row report its current position, not the one it
        // was first built for.
        rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AuctionAddPhotoActivity)mContext).rotatePic(position);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setDeletePosition stores the tapped position on the activity right after the
                // SimpleDialogFragment chain; UrlAdapter runs the same chain with 2 where this
                // passes 1.
                SimpleDialogFragment.a(mContext, ((AuctionAddPhotoActivity)mContext).getSupportFragmentManager())
                        .a("删除照片")
                        .b("确定")
                        .c("取消")
                        .b(1)
                        .d();

                ((AuctionAddPhotoActivity)mContext).setDeletePosition(position);
            }
        });

        // The image is a square whose side is 0.556 of PhoneUtils.getScreenWidth(); for example, 1080 gives
        // (int)600.48 = 600 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) ((double) PhoneUtils.getScreenWidth() * 0.556);
        params.height = (int) ((double) PhoneUtils.getScreenWidth() * 0.556);
        params.topMargin = 32;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        image.setLayoutParams(params);
        ImageUtils.getInstance().loadImage(image, mUriList.get(position).toString());

        return convertView;
    }
}
