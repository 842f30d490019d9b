/*
 * Lists discount items in groups under titled headers in a pinned-header list, and lets vendor
 * accounts open the editor to add one. Views are bound by ButterKnife in onCreate, and listeners
 * and the adapter are wired in onPostCreate. Every onResume hands the refresh layout to
 * RefreshUtils.refreshDelayed with this activity as listener. onRefresh builds an ItemListRequest
 * whose callback either fills mDataMap, the same map instance the adapter reads, or shows the
 * error and closes the screen.
 */
package com.telbero.android.merchantapp.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;
import com.telbero.android.merchantapp.httprequest.ItemListRequest;
import com.telbero.android.merchantapp.model.EnvelopeList;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTitled;
import com.telbero.android.merchantapp.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountListActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final static String ITEM_TAG = "itemTag";
    private ItemListRequest itemListRequest;
    private DiscountListAdapter discountListAdapter;
    /**
     * Shared with DiscountListAdapter by reference. Keys are consecutive positions from 0, and the
     * map is only changed in place so the adapter keeps seeing it.
     */
    private Map<Integer, ItemTitled> mDataMap = new HashMap<>();
    /**
     * Posts the delayed finish after an error.
     */
    private Handler handler = new Handler();

    @BindView(R.id.list)
    PinnedHeaderListView mListView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty)
    TextView mEmptyView;
    @BindView(R.id.add)
    LinearLayout addLayout;
    @BindView(R.id.add_text)
    TextView mAddTextView;

    /**
     * Delay in milliseconds between showing an error toast and closing the screen.
     */
    private static final int FINISH_TIME = 300;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_discount_list);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        addLayout = (LinearLayout) findViewById(R.id.add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddActivity();
            }
        });
        // The add entry stays hidden until a load decides between showing it for a vendor and
        // removing it.
        addLayout.setVisibility(View.INVISIBLE);
        discountListAdapter = new DiscountListAdapter(this, mDataMap);
        mListView.setAdapter(discountListAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        setTitle(R.string.title_discount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume rather than once at creation.
        RefreshUtils.refreshDelayed(mRefreshLayout, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void whenDestroy() {
        if (itemListRequest != null) {
            itemListRequest.detach();
        }
    }

    public static void toList(Context context) {
        Intent intent = new Intent(context, DiscountListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Each refresh replaces itemListRequest, and whenDestroy cancels only the latest one.
        itemListRequest = new ItemListRequest(new DataCallback<EnvelopeList<ItemTitled>>() {

            @Override
            public void onSuccess(EnvelopeList<ItemTitled> data) {
                mRefreshLayout.setRefreshing(false);
                if (data.isSuccess()) {
                    // An empty envelope never reaches the grouping below: vendors get the add
                    // entry and a prompt text, and other users get the list's empty view.
                    if (data.isEmpty()) {
                        mDataMap.clear();
                        discountListAdapter.notifyDataSetChanged();
                        if (isVendor()) {
                            addLayout.setVisibility(View.VISIBLE);
                            mEmptyView.setText(R.string.empty_discount_add);
                        } else {
                            mListView.setEmptyView(mEmptyView);
                        }
                    } else {
                        List<ItemTitled> itemList = data.data;
                        // Keeps only groups with at least one item and renumbers them densely. For
                        // example, groups A (3 items), B (0) and C (2) become {0: A, 1: C}, so
                        // positions have no gaps.
                        Map<Integer,ItemTitled> dataTransfer = new HashMap<Integer, ItemTitled>();
                        int i = 0;
                        for(int m = 0; m < itemList.size(); m++){
                            if(itemList.get(m).getItemList() != null && itemList.get(m).getItemList().size() > 0) {
                                dataTransfer.put(i, itemList.get(m));
                                i++;
                            }
                        }
                        // If every group was empty, this falls back to the same handling as an
                        // empty envelope, except that the prompt text is not set.
                        if(dataTransfer.size() > 0) {
                            addLayout.setVisibility(View.GONE);
                        } else {
                            if (isVendor()) {
                                addLayout.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setEmptyView(mEmptyView);
                            }
                        }
                        // The map is cleared and refilled rather than replaced, since the adapter
                        // holds this map instance.
                        mDataMap.clear();
                        mDataMap.putAll(dataTransfer);
                        discountListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed envelope shows its message and closes the screen FINISH_TIME ms
                    // later, the same as a transport error.
                    makeToast(data.getMesage());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },FINISH_TIME);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                makeToast(message);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },FINISH_TIME);
            }
        });
        // Limits the request to discount items.
        itemListRequest.setType(Item.Type.DISCOUNT);
        itemListRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add menu exists only for vendors, and onOptionsItemSelected checks again before
        // acting.
        if (isVendor()) {
            getMenuInflater().inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isVendor()) {
            if (item.getItemId() == R.id.menu_add) {
                gotoAddActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void gotoAddActivity() {
        Intent addIntent = new Intent(DiscountListActivity.this, DiscountEditActivity.class);
        // Opens the editor with mode "add".
        addIntent.putExtra("mode", "add");
        startActivity(addIntent);
    }

    /**
     * Returns false when no user is logged in, so such sessions get no add menu or add entry.
     */
    private boolean isVendor() {
        User user = User.getLoginUser();
        if (user != null) {
            return user.vendor;
        }
        return false;
    }
}
