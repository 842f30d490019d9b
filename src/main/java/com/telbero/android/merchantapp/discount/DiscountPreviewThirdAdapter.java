/*
 * Lists image addresses as image rows and loads each one through ImageUtils. Tapping an image
 * opens ImageDialogFragment with the whole list and the tapped position. The context passed in
 * must be a FragmentActivity, because the same object is used to show the dialog.
 */
package com.telbero.android.merchantapp.discount;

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

public class DiscountPreviewThirdAdapter extends BaseAdapter {

    private ArrayList<String> mUrlList;

    private LayoutInflater mInflater;

    private FragmentActivity activity;

    public DiscountPreviewThirdAdapter(Context context, ArrayList<String> imageList) {
        mInflater = LayoutInflater.from(context);
        mUrlList = imageList;
        // The cast throws ClassCastException at construction if the context is any other kind.
        activity = (FragmentActivity) context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(com.telbero.android.merchantapp.R.layout.row_image_preview, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.image);
        // Rows are recycled, so the image and the click listener are set again for every position.
        ImageUtils.getInstance().loadImage(imageView, mUrlList.get(position));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list is copied into an array on each click, so the dialog receives
                // every address along with the tapped index. For example, tapping the third of
                // five images passes index 2 with a five-item array.
                String[] urls = mUrlList.toArray(new String[mUrlList.size()]);
                ImageDialogFragment dialogFragment = ImageDialogFragment.newInstance(position, urls, 0, 0);
                dialogFragment.show(activity.getSupportFragmentManager(), "");
            }
        });

        return convertView;
    }
}
