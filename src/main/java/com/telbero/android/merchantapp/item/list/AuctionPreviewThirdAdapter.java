/*
 * Displays a list of image URLs as image rows, each loaded through ImageUtils. Tapping an image
 * opens ImageDialogFragment on the activity's fragment manager with the whole URL list as an array
 * and the tapped position, so the viewer starts on that image. The context given to the
 * constructor must be a FragmentActivity, because it is cast to one for the fragment manager.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;

import java.util.ArrayList;

public class AuctionPreviewThirdAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<String> mUrlList;
    private FragmentActivity activity;

    public AuctionPreviewThirdAdapter(Context context, ArrayList<String> urlList) {
        this.mInflater = LayoutInflater.from(context);
        this.mUrlList = urlList;
        // Throws ClassCastException when the context is not a FragmentActivity.
        this.activity = (FragmentActivity) context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // A row is inflated only when there is none to reuse; attaching to the container is left
        // false so the list adds it itself.
        if (convertView == null) {
            convertView = this.mInflater.inflate(com.telbero.android.merchantapp.R.layout.adapter_league_third_item, container, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.image);
        // Runs on every call, including reused rows, so a recycled image view always gets the URL
        // of its current position.
        ImageUtils.getInstance().loadImage(img, mUrlList.get(position));

        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The array is built at tap time, so it reflects the list as it is when the image
                // is tapped.
                String[] imgUrls = mUrlList.toArray(new String[mUrlList.size()]);
                ImageDialogFragment.newInstance(position, imgUrls, 0, 0)
                        .show(activity.getSupportFragmentManager(), "");
            }
        });

        return convertView;
    }
}
