/*
 * Shows message categories as tabs over a ViewPager whose pages are MessageListFragment instances.
 * onCreate registers with EventBus, gets MessageListViewModel, attaches observers for the tab list
 * and for read results, builds the views, and then calls loadTabs. A successful tab load stores
 * the items in the view model, rebuilds the pager adapter and records each category's icon URL in
 * IconUtils. The toolbar menu calls markAllRead; a success whose extra "all" is "true" posts
 * NotifyEvent 1001 to the pages, and an incoming NotifyEvent 1002 hands its "id" extra to
 * markRead.
 */
package com.telbero.android.merchantapp.msg.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.telbero.common.Resource;
import com.google.android.material.tabs.TabLayout;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.msg.event.NotifyEvent;
import com.telbero.android.merchantapp.msg.model.MessageTabItem;
import com.telbero.android.merchantapp.msg.model.MessageTabModel;
import com.telbero.android.merchantapp.msg.util.IconUtils;
import com.telbero.android.merchantapp.msg.viewmodel.MessageListViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListActivity extends TrackerActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private BrowserToolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayoutAdapter mTabLayoutAdapter;
    private MessageListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_message_list);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This view model is scoped to the activity; each page fragment gets its own instance
        // through ViewModelProviders.of(fragment).
        mViewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);

        mViewModel.getTabs().observe(this, new Observer<Resource<MessageTabModel>>() {
            @Override
            public void onChanged(Resource<MessageTabModel> resource) {
                handleTabs(resource);
            }

            private void handleTabs(Resource<MessageTabModel> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case SUCCESS:{
                        MessageTabModel model = resource.data;
                        // A success without data is treated as unusable: the user sees a toast and
                        // the activity closes.
                        if (model == null) {
                            ToastUtils.showToast("无效分类数据");
                            finish();
                            return;
                        }
                        ArrayList<MessageTabItem> list = model.getList();
                        // A null list leaves the current tabs and icons as they were.
                        if (list != null) {
                            mViewModel.setTabItems(list);
                            mTabLayoutAdapter.replaceItems(list);
                            // Icons are keyed by category id, so if two items share an id the
                            // later URL wins.
                            for (MessageTabItem item : list) {
                                IconUtils.putIcon(item.getId(), item.getIcon());
                            }
                        }
                        break;
                    }
                    case ERROR:
                        ToastUtils.showToast(resource.message);
                        break;
                    case LOADING:
                        break;
                }

            }
        });

        mViewModel.getReadResult().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> resource) {
                handleReadResult(resource);
            }

            private void handleReadResult(Resource<String> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case SUCCESS:
                        // Only results tagged with extra "all" equal to "true" show the toast and
                        // broadcast; other successful read results pass silently. Event 1001 is
                        // what MessageListFragment listens for to mark its rows read.
                        if ("true".equals(resource.getExtra("all"))) {
                            ToastUtils.showToast("更新成功");
                            EventBus.getDefault().post(new NotifyEvent(1001));
                        }
                        break;
                    case LOADING:
                        break;
                    case ERROR:
                        ToastUtils.showToast(resource.message);
                        break;
                }
            }
        });

        initView();

        // Tabs are requested only after initView, because the success handler calls replaceItems
        // on mTabLayoutAdapter, which initView creates.
        mViewModel.loadTabs();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.view_pager);
        mToolbar.setInnerText("消息");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.addMenuItem(1, "全部已读", R.drawable.iqg_base_message_menu);
        // The click listener does not check the item id, so any toolbar menu item triggers
        // markAllRead.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mViewModel.markAllRead();
                return true;
            }
        });
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
        // The pager's adapter is assigned after setupWithViewPager; TabLayout follows adapter
        // changes on the pager and rebuilds its tabs from getPageTitle whenever replaceItems calls
        // notifyDataSetChanged.
        mViewPager.setAdapter(mTabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. Only type 1002 is handled, and its "id" extra, which is null when
     * absent, is forwarded to markRead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getType()) {
            case 1002:
                String id = event.getStringExtra("id", null);
                mViewModel.markRead(id);
                break;
        }
    }

    /**
     * The tab callbacks are empty; switching pages is handled by the TabLayout and ViewPager link
     * set up in initView.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Pages are created from the current item list. FragmentPagerAdapter calls getItem only for
     * positions that have no fragment yet, so an existing page keeps the arguments it was built
     * with.
     */
    static class TabLayoutAdapter extends FragmentPagerAdapter {

        private ArrayList<MessageTabItem> items = new ArrayList<>();

        public TabLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the list into the adapter's own list; null or empty input leaves zero pages.
         */
        void replaceItems(ArrayList<MessageTabItem> list) {
            items.clear();
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            MessageTabItem item = items.get(position);
            Bundle args = new Bundle();
            // The category id becomes the "type" argument as a string, e.g. id 3 gives "3";
            // MessageListFragment falls back to "0" when the argument is missing.
            args.putString("type", String.valueOf(item.getId()));
            args.putString("title", item.getTitle());
            Fragment fragment = new MessageListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = items.get(position).getTitle();
            // A missing title yields a blank tab label rather than null.
            if (title == null) return "";
            return title;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
