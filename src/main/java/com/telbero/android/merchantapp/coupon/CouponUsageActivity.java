/*
 * Shows the usage records of one coupon in a list that reloads on swipe and loads further pages as
 * the user scrolls near its end. The coupon id comes from the launching intent. getCouponUsageList
 * is the single path for both a fresh load and a next page. It writes into usageList, which the
 * adapter reads directly, so every change is followed by notifyDataSetChanged. The loading,
 * hasMore and lastId fields carry paging state between the scroll listener and the request
 * callback.
 */
package com.telbero.android.merchantapp.coupon;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.divider.DividerItemDecoration;
import com.telbero.android.merchantapp.httprequest.CouponUsageRequest;
import com.telbero.android.merchantapp.model.CouponUsage;
import com.telbero.android.merchantapp.model.EnvelopeList;

import java.util.ArrayList;
import java.util.List;

public class CouponUsageActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String couponId;
    private LinearLayoutManager layoutManager;
    private CouponUsageAdapter usageAdapter;
    private List<CouponUsage> usageList = new ArrayList<>();

    public static final String TAG = "CouponUsageActivity";
    /**
     * Cursor returned with the last successful page and sent back to fetch the following page; a
     * refresh asks with 0 instead.
     */
    private int lastId;
    /**
     * Set when a page load or refresh starts and cleared in both callbacks, so a burst of idle
     * scroll events starts at most one load.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * How many rows from the end the last visible row may be before another page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;
    private int lastVisibleItem;

    private CouponUsageRequest usageRequest;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_coupon_usage);
        couponId = getIntent().getStringExtra("couponId");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        // The refresh layout and this activity, as its listener, are handed to
        // RefreshUtils.refreshDelayed once the listener is set.
        RefreshUtils.refreshDelayed(refreshLayout, this);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.usage_recycler);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(this, 1));
        usageAdapter = new CouponUsageAdapter(usageList);
        recycler.setAdapter(usageAdapter);
        recycler.setHasFixedSize(true);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    // Example: with 20 rows and row 15 last visible, 20 <= 15 + 5 holds, so the
                    // next page is fetched; with row 10 last visible it is not.
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loading = true;
                        if (hasMore) {
                            getCouponUsageList(String.valueOf(couponId), lastId, true);
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check compares current counts.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy() {
        if (usageRequest != null) {
            usageRequest.detach();
        }
    }

    private void getCouponUsageList(String id, int lastId, final boolean append) {
        // Only the latest request is kept in usageRequest; any earlier one is detached first.
        if (usageRequest != null) {
            usageRequest.detach();
        }
        usageRequest = new CouponUsageRequest(new DataCallback<EnvelopeList<CouponUsage>>() {
            @Override
            public void onSuccess(EnvelopeList<CouponUsage> data) {
                refreshLayout.setRefreshing(false);
                if (data.isSuccess() && data.data != null) {
                    hasMore = data.pagination.hasMore;
                    // Qualified with the class name because the lastId parameter hides the field
                    // here.
                    CouponUsageActivity.this.lastId = data.pagination.lastId;
                    if (append) {
                        usageList.addAll(data.data);
                    } else {
                        // A refresh replaces the whole list, while appending is used only for
                        // later pages.
                        usageList.clear();
                        usageList.addAll(0, data.data);
                    }
                    usageAdapter.notifyDataSetChanged();
                } else {
                    // On a failed envelope lastId and hasMore stay as they were, so the same page
                    // can be asked for again on a later idle scroll.
                    ToastUtils.showToastMessage(data.getMesage());
                }
                loading = false;
            }

            @Override
            public void onError(int code, String message) {
                refreshLayout.setRefreshing(false);
                loading = false;
                ToastUtils.showToastMessage(message);
            }
        });
        usageRequest.setActivityId(id);
        usageRequest.setLastId(lastId);
        usageRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first page (lastId 0) and replaces the list.
        loading = true;
        getCouponUsageList(couponId, 0, false);
    }
}
