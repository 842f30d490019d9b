/*
 * Shows one page per image URL in a ViewPager, loading each image through ImageLoader and opening
 * ImageDialogFragment at the tapped index with the whole URL array. Pages are inflated afresh
 * whenever the pager asks for one and are removed again in destroyItem, so nothing is kept between
 * requests.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.telbero.common.util.ImageLoader;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;

public class ImagePagerAdapter extends PagerAdapter {
    private String[] imageUrls;
    private Context context;

    public ImagePagerAdapter(String[] imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    public int getCount() {
        return imageUrls.length;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Reporting POSITION_NONE makes the pager drop and rebuild every page after
     * notifyDataSetChanged.
     */
    public int getItemPosition(Object object) {

        return POSITION_NONE;

    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View view, final int position) {

        // Inflated without a parent; addView below attaches it to the pager.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_image_page, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
        TextView tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
        ImageLoader.load(imageUrls[position], imageView);

        // The context must be a FragmentActivity for the cast in this handler to succeed when the
        // image is tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看大图
                ImageDialogFragment.newInstance(position, imageUrls, 0, 0)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        });

        ((ViewPager) view).addView(itemView);

        return itemView;
    }

}
