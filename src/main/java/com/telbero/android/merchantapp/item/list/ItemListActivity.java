/*
 * Shows items grouped under titled sections in a pinned-header list with pull-to-refresh. Views
 * are bound in onCreate, the adapter and refresh listener are attached in onPostCreate, and every
 * onResume starts a delayed refresh. onRefresh builds an ItemListRequest whose callback refills
 * the map the adapter reads, keeping only sections that have items, and then notifies the adapter.
 * A failed response or an error shows a toast and closes the screen shortly afterwards.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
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

public class ItemListActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Milliseconds between the toast and finish, so the message is shown before the screen closes.
     */
    private static final int FINISH_TIME = 300;
    public static final String ITEM_TAG = "itemTag";

    @BindView(R.id.list_view)
    PinnedHeaderListView mListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_text_view)
    TextView mEmptyView;
    @BindView(R.id.txt_add)
    TextView mAddTextView;
    private ItemListRequest itemListRequest;
    private ItemListAdapter itemListAdapter;
    /**
     * Shared with ItemListAdapter by reference, so the callback clears and refills this same map
     * instead of replacing it; keys run 0, 1, 2 and so on in section order.
     */
    private Map<Integer, ItemTitled> mDataMap = new HashMap<>();
    /**
     * Created on the thread that builds the activity, so the delayed finish runs there.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);
    }


    @Override
    public void onPostCreate() {
        // Relies on the views bound in onCreate, so it must run after that step.
        itemListAdapter = new ItemListAdapter(this,mDataMap);
        mListView.setAdapter(itemListAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        setTitle(R.string.item_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, not only when it is first shown.
        RefreshUtils.refreshDelayed(mRefreshLayout,this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void whenDestroy() {
        // Cancels the latest request, if one has been built.
        if (itemListRequest != null)itemListRequest.detach();
    }

    public static void toList(final Context context) {
        context.startActivity(new Intent(context, ItemListActivity.class));
    }

    @Override
    public void onRefresh() {
        itemListRequest = new ItemListRequest(new DataCallback<EnvelopeList<ItemTitled>>() {
            @Override
            public void onSuccess(EnvelopeList<ItemTitled> object) {
                // Stops the refresh spinner first, whatever the response says.
                mRefreshLayout.setRefreshing(false);
                if (object.isSuccess()) {
                    if (object.isEmpty()) {
                        mDataMap.clear();
                        itemListAdapter.notifyDataSetChanged();
                        // For vendors an empty result only changes the empty text; for other users
                        // the empty view is attached to the list instead.
                        if (isVendor()) {
                            mEmptyView.setText(R.string.auction_empty);
                        }
                        else {
                            mListView.setEmptyView(mEmptyView);
                        }

                    } else {
                        List<ItemTitled> listTitled = object.data;
                        Map<Integer, ItemTitled> dataMap = new HashMap<>();
                        // Sections whose item list is null or empty are skipped and the rest get
                        // consecutive keys, e.g. sections with 2, 0 and 3 items become keys 0 and
                        // 1.
                        int firstKey = 0;
                        for (int i = 0; i < listTitled.size(); i++) {
                            if (listTitled.get(i).getItemList() != null && listTitled.get(i).getItemList().size() > 0) {
                                dataMap.put(firstKey, listTitled.get(i));
                                firstKey++;
                            }
                        }
                        // If every section was empty, non-vendors get the empty view; the map is
                        // still cleared below, so old rows disappear.
                        if (dataMap.size() <= 0 && !isVendor()) {
                            mListView.setEmptyView(mEmptyView);
                        }
                        mDataMap.clear();
                        mDataMap.putAll(dataMap);
                        itemListAdapter.notifyDataSetChanged();

                    }

                } else {
                    // An unsuccessful response shows its message and then closes the screen after
                    // FINISH_TIME.
                    makeToast(object.getMesage());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, FINISH_TIME);
                }

            }

            @Override
            public void onError(int code, String error) {
                if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
                makeToast(error);
                // Errors end the same way as a failed response: toast, then finish after the
                // delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, FINISH_TIME);
            }
        });

        // Asks for nearby items and sets no loading dialog, so the pull-to-refresh spinner is the
        // only progress shown.
        itemListRequest.setType(Item.Type.NEARBY);
        itemListRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (isVendor()) {
            getMenuInflater().inflate(R.menu.menu_add, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (isVendor() && item.getItemId() == R.id.menu_add) {
            gotoAddActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    private void gotoAddActivity() {
        Intent intent = new Intent(this, AuctionAddAllActivity.class);
        // Starts AuctionAddAllActivity with its "mode" extra set to "add".
        intent.putExtra("mode", "add");
        startActivity(intent);
    }

    /**
     * True only when a user is logged in and that user's vendor flag is set; no logged-in user
     * counts as not a vendor.
     */
    private boolean isVendor() {
        User loginUser = User.getLoginUser();
        return loginUser != null && loginUser.vendor;
    }
}
