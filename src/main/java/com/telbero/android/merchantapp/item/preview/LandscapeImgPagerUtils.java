/*
 * Sets up an image ViewPager together with a PointWidget page indicator. setupPager builds a
 * MyAdapter from the URLs, installs a listener that moves the indicator's highlighted point to
 * each selected page, and sizes the indicator to the URL count. MyAdapter keeps every page view it
 * has inflated in a list indexed by position and hands the same view back on later requests,
 * reloading its image each time. setUrls swaps the URL array and, since getItemPosition returns
 * POSITION_NONE, makes the pager rebuild its pages from the cache with the new addresses.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.telbero.common.util.ImageLoader;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.view.PointWidget;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;

import java.util.ArrayList;

public class LandscapeImgPagerUtils {

    /**
     * The returned adapter is the one installed on the pager, so callers can pass it new URLs
     * through setUrls; setUrls does not change the indicator's point count.
     */
    public static PagerAdapter setupPager(FrameLayout layout, ViewPager viewpager, PointWidget pointWidget, String... urls) {
        MyAdapter adapter = new MyAdapter(layout.getContext(), urls);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new MyPageChangeListener(pointWidget));
        pointWidget.setPointCount(urls.length);
        return adapter;
    }

    private static class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        PointWidget pointWidget;

        public MyPageChangeListener(PointWidget pointWidget) {
            this.pointWidget = pointWidget;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected page index is passed straight through, so point i stands for page i.
            pointWidget.setPoint(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    public static class MyAdapter extends PagerAdapter {
        String[] urls;
        Context context;
        /**
         * Page views by position; slots never visited hold null, and entries stay for the
         * adapter's lifetime, including after setUrls.
         */
        ArrayList<View> cachedViews;

        public MyAdapter(Context context, String... urls) {
            this.context = context;
            this.urls = urls;
            cachedViews = new ArrayList<View>();
        }

        /**
         * Cached views are kept; the next instantiateItem for each position reloads its image from
         * the new array.
         */
        public void setUrls(String... urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The cache is padded with empty slots up to position, so a new view is always stored
            // at its own index.
            while (cachedViews.size() <= position) {
                cachedViews.add(null);
            }
            // First request for this position: inflate, load and remember the view.
            if (cachedViews.get(position) == null) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_image_page, null);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
                TextView tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
                ImageLoader.load(urls[position], imageView);
                // urls is read when the image is tapped, so a tap after setUrls opens the new
                // array at this position.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 查看大图
                        ImageDialogFragment.newInstance(position, urls, 0, 0).show(((FragmentActivity) context).getSupportFragmentManager(), "");
                    }

                });
                cachedViews.set(position, itemView);
                ((ViewPager) container).addView(itemView);
                return itemView;
            }

            // Later requests reuse the cached view but reload its image and replace its click
            // listener, so a changed URL at this position is shown.
            View itemView = cachedViews.get(position);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
            TextView tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ImageLoader.load(urls[position], imageView);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 查看大图
                    ImageDialogFragment.newInstance(position, urls, 0, 0)
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }

            });
            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages through
         * instantiateItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable ss, ClassLoader loader) {

        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

}
