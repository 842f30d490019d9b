/*
 * Feeds the same photo grid as UriAdapter but from URL strings, which go to ImageUtils unchanged.
 * The info label is shown and the rotate control hidden, so only deletion is offered; its tap
 * stores the row position on the hosting AuctionAddPhotoActivity, which the Context must be.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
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

public class UrlAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<String> mUrlList = new ArrayList<>();
        private Context mContext;

        public UrlAdapter(Context context, List<String> objects) {
            mInflater = LayoutInflater.from(context);
            // Holds the caller's list itself, so edits to it change getCount and getView once the
            // adapter is notified.
            mUrlList = objects;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUrlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as id, so ids change when an earlier entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_image_layout, parent, false);
            }

            ImageView image = MyViewHolder.findCachedView(convertView, R.id.image);
            TextView info = MyViewHolder.findCachedView(convertView, R.id.info);
            TextView rotate = MyViewHolder.findCachedView(convertView, R.id.rotate);
            TextView delete = MyViewHolder.findCachedView(convertView, R.id.delete);

            // Both visibilities are set on every call because rows are recycled; otherwise a
            // reused view would keep the state of whatever position it last showed.
            info.setVisibility(View.VISIBLE);
            rotate.setVisibility(View.INVISIBLE);

            // Rebinding here keeps the captured position in step with the row the recycled view
            // now shows.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same SimpleDialogFragment chain as UriAdapter except b(2) where that passes
                    // 1; setDeletePosition runs straight after d() returns.
                    SimpleDialogFragment.a(mContext, ((AuctionAddPhotoActivity)mContext).getSupportFragmentManager())
                            .a("删除照片")
                            .b("确定")
                            .c("取消")
                            .b(2)
                            .d();

                    ((AuctionAddPhotoActivity)mContext).setDeletePosition(position);
                }
            });

            // Same square sizing as UriAdapter: side = PhoneUtils.getScreenWidth() * 0.556, truncated to int.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = (int) ((double) PhoneUtils.getScreenWidth() * 0.556);
            params.height = (int) ((double) PhoneUtils.getScreenWidth() * 0.556);
            params.topMargin = 32;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            image.setLayoutParams(params);
            // A String entry is passed as is, whereas UriAdapter passes Uri.toString().
            ImageUtils.getInstance().loadImage(image, mUrlList.get(position));

            return convertView;
        }
    }
