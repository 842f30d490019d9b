/*
 * Lists countdown-type items in titled sections inside a pinned-header list, with
 * swipe-to-refresh. onPostCreate and onResume start a refresh, and so does a swipe. Each refresh
 * sends an ItemListRequest whose callback rebuilds mDataMap, the same map instance the adapter
 * reads, then notifies the adapter. A non-success response or an error shows a toast and finishes
 * the activity after FINISH_TIME. whenDestroy detaches the latest request.
 */
package com.telbero.android.merchantapp.countdown;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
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

public class CountdownListActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ITEM_TAG = "itemTag";

    @BindView(R.id.listView)
    PinnedHeaderListView mListView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    private CountdownListAdapter mCountdownListAdapter;
    /**
     * The adapter reads sections by index through this exact instance, so it is always changed in
     * place with keys 0..n-1 and never replaced.
     */
    private Map<Integer, ItemTitled> mDataMap = new HashMap<>();
    private ItemListRequest mItemListRequest;

    /**
     * Delay in milliseconds passed to postDelayed before finish() after a failure.
     */
    private static final int FINISH_TIME = 300;

    /**
     * Created when the activity is constructed on the main thread, so the delayed finish() calls
     * run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_countdown_list);
        setTitle(R.string.activity_title_countdown);

        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        mListView.setEmptyView(mEmptyView);

        mCountdownListAdapter = new CountdownListAdapter(this, mDataMap);
        mListView.setAdapter(mCountdownListAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        RefreshUtils.refreshDelayed(mRefreshLayout, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //  load data & check if need refresh
        RefreshUtils.refreshDelayed(mRefreshLayout, this);
    }

    @Override
    public void whenDestroy() {
        // Cancels the in-flight request so its callbacks don't touch views after destroy.
        if (mItemListRequest != null) {
            mItemListRequest.detach();
        }
    }

    /**
     * 跳转到本页
     *
     * @param context
     */
    public static void toList(Context context) {
        Intent intent = new Intent(context, CountdownListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Each refresh overwrites this field, so whenDestroy detaches only the most recent
        // request.
        mItemListRequest = new ItemListRequest(new DataCallback<EnvelopeList<ItemTitled>>() {
            @Override
            public void onSuccess(EnvelopeList<ItemTitled> envelopeList) {
                mRefreshLayout.setRefreshing(false);
                if (envelopeList.isSuccess()) {
                    // An empty envelope clears every section, so the list falls back to its empty
                    // view with the empty-commodity text.
                    if (envelopeList.isEmpty()) {
                        mEmptyView.setText(R.string.key_toast_empty_commodity);
                        mDataMap.clear();
                        mCountdownListAdapter.notifyDataSetChanged();
                    } else {
                        List<ItemTitled> dataList = envelopeList.data;
                        Map<Integer, ItemTitled> map = new HashMap<>();

                        // index advances only for sections that have items, so keys have no gaps:
                        // data [A (2 items), B (0), C (1)] gives {0: A, 1: C}.
                        int index = 0;
                        for (int i = 0; i < dataList.size(); i++) {
                            if ((dataList.get(i)).getItemList() == null
                                    || (dataList.get(i)).getItemList().size() <= 0) {
                                continue;
                            }
                            else {
                                map.put(index++, dataList.get(i));
                            }
                        }

                        // 判断分店
                        User user = User.getLoginUser();
                        // Sets the empty text only for a logged-in non-vendor user whose sections
                        // were all dropped; otherwise the empty view keeps its previous text.
                        if(user!= null && !user.vendor && map.size() == 0){
                            mEmptyView.setText(R.string.key_toast_empty_commodity);
                        }

                        // The new map is built separately first and copied in here in one step, so
                        // the adapter never sees a half-built section set.
                        mDataMap.clear();
                        mDataMap.putAll(map);
                        mCountdownListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success envelope shows the server message and then closes the page
                    // after FINISH_TIME ms.
                    makeToast(envelopeList.getMesage());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }

                    }, FINISH_TIME);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Null check guards against a callback arriving after the view fields are cleared.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Every error closes the activity, unlike an empty result, which keeps it open.
                makeToast(errorMessage);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }

                }, FINISH_TIME);
            }
        });
        // Asks only for countdown items; execute gets no LoadingDialogInterface.
        mItemListRequest.setType(Item.Type.COUNTDOWN);
        mItemListRequest.execute((LoadingDialogInterface) null);
    }
}
