/*
 * Shows orders as a tabbed pager with a drop-down panel for choosing an order category. onCreate
 * finds the views, subscribes to OrderViewModel's result and requests header data. A successful
 * result reaches parseData, which fills the category and tab lists, builds the popup panel and one
 * CommonOrderFragment per tab, and attaches them to the ViewPager and TabLayout. Choosing a
 * different category updates the subtitle and posts a sticky ChangeOrderTypeEvent on EventBus. The
 * lists orderTypes, tabs and mFragments and the index preClick are shared between parseData and
 * the listeners it installs.
 */
package com.telbero.android.merchantapp.order.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.flutter.R;
import com.google.android.material.tabs.TabLayout;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.model.ChangeOrderTypeEvent;
import com.telbero.android.merchantapp.order.adapter.OrderTypeAdapter;
import com.telbero.android.merchantapp.order.entity.OrderModel;
import com.telbero.android.merchantapp.order.entity.OrderType;
import com.telbero.android.merchantapp.order.entity.TabType;
import com.telbero.android.merchantapp.order.viewmodel.OrderViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListActivity extends TrackerActivity {
    private ImageView mImageBack;
    private LinearLayout mTitleCenter;
    private RelativeLayout mTitle;
    private TextView mSubTitle;
    private TabLayout mTabLayout;
    private ImageView imageArrow;
    private RecyclerView recyclerView;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager myViewPager;
    /**
     * Tab descriptors from the result, kept in the same order as mFragments and the TabLayout
     * tabs, so index i in each refers to the same page.
     */
    private List<TabType> tabs = new ArrayList<TabType>();
    /**
     * One fragment per entry in tabs; the pager adapter reads this list by position, so its size
     * sets the page count.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private PopupWindow popupWindow;
    /**
     * Backing list of the popup's OrderTypeAdapter; the entry flagged selected is the current
     * category, and entry 0 supplies the type handed to every fragment.
     */
    private List<OrderType> orderTypes = new ArrayList<>();
    /**
     * Index in orderTypes of the selected category; starts at 0 to match parseData marking the
     * first entry selected.
     */
    private int preClick = 0;
    /**
     * popupContentView is inflated once and reused; closeView lives in the activity layout and is
     * visible only while the panel is open.
     */
    private View popupContentView, closeView;
    private OrderViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        initView();

        mViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        // Only SUCCESS with non-null data builds the screen; ERROR shows its message as a toast; a
        // null resource or any other status is ignored.
        mViewModel.getOrderResult().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        parseData(resource.data);
                    }
                    break;
                case ERROR:
                    ToastUtils.showToastMessage(resource.getMessage());
                    break;
                default:
                    break;
            }
        });
        // showHead is true, so the view model sends only showHead=1 and the three empty strings
        // are not used; the result carries the categories and tabs parsed below.
        mViewModel.refreshOrders(true, "", "", "");
    }

    private void initView() {
        mImageBack = findViewById(R.id.title_back);
        //退出
        mImageBack.setOnClickListener(view -> finish());

        mTitleCenter = findViewById(R.id.ll_title_center);
        mTitle = findViewById(R.id.rl_title);
        mTabLayout = findViewById(R.id.tablayout);
        myViewPager = findViewById(R.id.viewpager);
        imageArrow = findViewById(R.id.orderlist_image_toptitle_arrow);
        mSubTitle = findViewById(R.id.orderlist_text_toptitle_subname);
    }

    private void parseData(OrderModel orderModel) {
        //订单分类tab
        if (orderModel.getOrderType() != null && !orderModel.getOrderType().isEmpty()) {
            // Only index 0 does anything: it is flagged selected and its name goes into the
            // subtitle in parentheses, e.g. name X gives "(X)".
            for (int i = 0; i < orderModel.getOrderType().size(); i++) {
                //默认选中第一个
                if (i == 0) {
                    orderModel.getOrderType().get(i).setSelected(true);
                    mSubTitle.setText("("+orderModel.getOrderType().get(i).getName()+")");
                }

            }
            // Appended, not replaced, so the list keeps whatever it already held.
            orderTypes.addAll(orderModel.getOrderType());
        }

        //tab分类
        if (orderModel.getTab() != null && !orderModel.getTab().isEmpty()) {
            tabs.addAll(orderModel.getTab());
        }

        // Inflated without a parent because the view is handed to the PopupWindow created below.
        if (popupContentView == null) {
            popupContentView = LayoutInflater.from(this).inflate(R.layout.layout_order_options_panel, null, false);
        }
        // Looked up through the activity, not popupContentView, since closeView is part of the
        // activity layout.
        closeView = findViewById(R.id.view_close);
        recyclerView = popupContentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OrderTypeAdapter adapter = new OrderTypeAdapter(R.layout.layout_order_options_item, orderTypes);
        recyclerView.setAdapter(adapter);
        // Every tap closes the panel and resets the arrow; only a row other than preClick moves
        // the selected flag, refreshes both rows, updates the subtitle and posts the event, so
        // tapping the current row posts nothing.
        adapter.setOnItemClickListener((adapter1, ignoredView, position) -> {
            popupWindow.dismiss();
            closeView.setVisibility(View.GONE);
            imageArrow.setImageResource(R.drawable.ic_arrow_circle_down);
            if (preClick != position) {
                orderTypes.get(position).setSelected(true);
                adapter1.notifyItemChanged(position);
                orderTypes.get(preClick).setSelected(false);
                adapter1.notifyItemChanged(preClick);
                preClick = position;
                mSubTitle.setText("("+orderTypes.get(position).getName()+")");
                // A sticky post keeps this event, so a subscriber that registers later still
                // receives the current type.
                EventBus.getDefault().postSticky(new ChangeOrderTypeEvent(orderTypes.get(position).getType()));
            }
        });

        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Runs on any dismissal, including ones not made by the code below, so closeView and the
        // arrow stay in step with the popup.
        popupWindow.setOnDismissListener(() -> {
            closeView.setVisibility(View.GONE);
            imageArrow.setImageResource(R.drawable.ic_arrow_circle_down);
        });
        // Toggles the panel under the title bar; focusable is set before showing so the popup
        // takes key focus.
        mTitleCenter.setOnClickListener(v -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                closeView.setVisibility(View.GONE);
                imageArrow.setImageResource(R.drawable.ic_arrow_circle_down);
            } else {
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(mTitle);
                closeView.setVisibility(View.VISIBLE);
                imageArrow.setImageResource(R.drawable.ic_arrow_circle_up);
            }
        });

        // Every fragment gets the first category's type, or "0" without categories; tab 0 gets an
        // empty tab type, tab i gets tabs.get(i).getType(). With three tabs and first type "1":
        // ("1",""), ("1", tab 1's type), ("1", tab 2's type).
        for (int i = 0; i < tabs.size(); i++) {
            String type;
            //当orderType不为空时，获取第一项type
            if (orderTypes != null && !orderTypes.isEmpty() && orderTypes.get(0) != null) {
                type = orderTypes.get(0).getType();
            } else {
                //默认为0
                type = "0";
            }
            //第一个tab没有tab_type
            if (i == 0) {
                mFragments.add(CommonOrderFragment.newInstance(type, ""));
            } else {
                mFragments.add(CommonOrderFragment.newInstance(type, tabs.get(i).getType()));
            }
        }

        // Recolors the custom tab label: 333333 when selected, 666666 when not; tabs without a
        // custom view are skipped.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        TextView tvTab = view.findViewById(R.id.text_tab_name);
                        tvTab.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.color_333333));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view != null) {
                        TextView tvTab = view.findViewById(R.id.text_tab_name);
                        tvTab.setTextColor(ContextCompat.getColor(OrderListActivity.this, R.color.color_666666));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter constructor assigns the passed list back to mFragments, which here is that
        // same list.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        myViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so custom views have to
        // be applied after it, in the loop below.
        mTabLayout.setupWithViewPager(myViewPager);
        //自定义tab
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            boolean selected;
            if (i == 0) {
                selected = true;
            } else {
                selected = false;
            }
            if (tab != null) {
                tab.setCustomView(R.layout.layout_order_tab);
                if (tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.text_tab_name);
                    textView.setText(tabs.get(i).getName());
                    if (selected) {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    } else {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    }
                }
            }
        }
    }

    /**
     * Serves pages straight from the activity's mFragments list by position; the count is the
     * list's size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
            super(fm);
            OrderListActivity.this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }
}
