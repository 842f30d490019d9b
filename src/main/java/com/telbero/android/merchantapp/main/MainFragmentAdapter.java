/*
 * Feeds a pager three fixed fragments (home, notices, dashboard) in that order, with titles taken
 * from the main_page_titles string array. selectPage sets the user-visible hint to true only for
 * the chosen index and to false for the others.
 */
package com.telbero.android.merchantapp.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.notice.NoticeFragment;
import com.telbero.android.merchantapp.user.DashBoradFragment;

import java.util.ArrayList;

public class MainFragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;

    private ArrayList<Fragment> fragments;

    public MainFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        titles = ResourceUtils.getStringArray(R.array.main_page_titles);
        fragments = new ArrayList<>();

        fragments.add(new HomePageFragment());
        fragments.add(new NoticeFragment());
        fragments.add(new DashBoradFragment());
    }

    public void selectPage(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            // Exactly one fragment, the one at position, gets true; an out-of-range position gives
            // false to all of them.
            fragments.get(i).setUserVisibleHint(position == i);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, while getItem indexes the fragment list, so
        // the array must not hold more than the three fragments added above.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
