/*
 * Base pager adapter backed by a public item list, whose page objects are the page Views
 * themselves.
 */
package com.welnelin.android.loopvp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class BaseLoopPageAdapter<T> extends PagerAdapter {

    public ArrayList<T> items;

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This is an identity check, so the object returned for a page must be the View added to
        // the container; destroyItem casts it back to View to remove it.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
