/*
 * Shows a set of images as swipeable full-screen pages with a row of dot indicators. After
 * construction, setImage must be called: it stores the URLs, builds one dot per image, installs
 * the inner adapter and jumps to the start page. The adapter creates an ImageView for each page
 * and loads its URL through ImageUtils. Page changes come back to onPageSelected, which moves the
 * highlighted dot and records selectedIndex. A tap on any image dismisses the dialog.
 */
package com.telbero.android.merchantapp.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ImageUtils;

public class PhotoViewsDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    LinearLayout tagPanel;
    private String[] urls;
    private int resizeWidth;
    private int resizeHeight;
    int selectedIndex = 0;

    public PhotoViewsDialog(@NonNull Context context, int resizeWidth, int resizeHeight) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_imgs_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tagPanel = (LinearLayout) findViewById(R.id.tag_panel);
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
    }
    /**
     * Takes the resize size from the bitmap's own height and width; the bitmap itself is not kept.
     */
    public PhotoViewsDialog(@NonNull Context context, @NonNull Bitmap bitmap) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.dialog_imgs_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tagPanel = (LinearLayout) findViewById(R.id.tag_panel);
        resizeHeight = bitmap.getHeight();
        resizeWidth = bitmap.getWidth();
    }

    /**
     * open on the index of imgs
     *
     * @param index index in array
     * @param _urls target list
     */
    public void setImage(int index, String... _urls) {
        selectedIndex = 0;
        // Both the dots and the pages are cleared first, so a repeated setImage call replaces them
        // rather than appending to them.
        tagPanel.removeAllViews();
        viewPager.removeAllViews();
        urls = _urls;
        // Dots are built only when there is more than one image, so a single image shows no
        // indicator. In that case index must lie in 0..length-1, or getChildAt returns null and
        // setSelected throws.
        if (_urls.length > 1) {
            for (int i = 0; i < _urls.length; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.g_selector_point);
                imageView.setPadding(10, 0, 0, 0);
                tagPanel.addView(imageView);
            }
            tagPanel.getChildAt(index).setSelected(true);
        }
        // urls was assigned above before the adapter is set, because getCount and instantiateItem
        // read it.
        viewPager.setAdapter(new ImgPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Marks only the dot at the new position as selected. With zero or one image tagPanel has no
     * children, so only selectedIndex changes.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tagPanel.getChildCount(); i++) {
            tagPanel.getChildAt(i).setSelected(position == i);
        }
        selectedIndex = position;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Each page is its own ImageView, and that view is also the key object the pager passes back.
     * So isViewFromObject is an identity check and destroyItem removes that same view.
     */
    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Loads urls[position] into a fresh ImageView and sets the dialog as its click listener,
         * so tapping any page calls onClick and dismisses the dialog.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            final String url = urls[position];
            final ImageView imageView = new ImageView(getContext());
            ImageUtils.getInstance().loadImage(imageView, urls[position]);
            imageView.setOnClickListener(PhotoViewsDialog.this);
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
