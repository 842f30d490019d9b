/*
 * Lists past withdrawals page by page. getData sends a WithdrawRecordsRequest. A first load or
 * pull-to-refresh sends lastId 0 and replaces the list, while a load-more, started by the
 * adapter's scroll listener through onLoadMore, sends the saved lastId and appends. onLoadMore
 * first adds a null entry that the adapter renders as a progress row, and the load-more response
 * paths remove it. refreshCount tags each request so a stale load-more response can be dropped,
 * and every request is kept so whenDestroy can detach them all.
 */
package com.telbero.android.merchantapp.finance;

import android.content.Intent;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.comment.OnLoadMoreListener;
import com.telbero.android.merchantapp.httprequest.WithdrawRecordsRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.WithdrawHistory;
import com.telbero.android.merchantapp.model.WithdrawHistoryList;

import java.util.ArrayList;

/**
 * 提现历史页面
 */
public class WithdrawHistoryActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * Delay in milliseconds between a failed first load or refresh and closing the page.
     */
    private static final int FINISH_TIME=300;

    @BindView(R.id.rv_withdraw_history)
    RecyclerView rvWithdrawHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    private Unbinder unbinder;
    /**
     * The same list object is handed to the adapter, so changes here followed by a notify call are
     * what the adapter shows; a null entry marks the loading row.
     */
    private ArrayList<WithdrawHistory> withdrawHistories;
    private WithdrawHistoryAdapter withdrawHistoryAdapter;
    private LinearLayoutManager linearLayoutManager;
    private WithdrawRecordsRequest withdrawRecordsRequest;

    /**
     * Pagination cursor from the last successful response, sent only with load-more requests.
     */
    private int lastId;

    /**
     * Created along with the page, so its delayed finish and placeholder-removal tasks run on the
     * main thread.
     */
    private Handler handler=new Handler();

    /**
     * Every request started by this page, so each can be detached when the page is destroyed.
     */
    private final ArrayList<WithdrawRecordsRequest> withdrawRequests = new ArrayList<>();

    /**
     * Counts refreshes; a load-more response from before the latest refresh is ignored.
     */
    private int refreshCount;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_withdraw_history);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // init UI
        withdrawHistories = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        swipeRefresh.setOnRefreshListener(this);
        rvWithdrawHistory.setHasFixedSize(true);
        rvWithdrawHistory.setLayoutManager(linearLayoutManager);

        withdrawHistoryAdapter = new WithdrawHistoryAdapter(this,rvWithdrawHistory,withdrawHistories);
        rvWithdrawHistory.setAdapter(withdrawHistoryAdapter);
        withdrawHistoryAdapter.setOnLoadMoreListener(this);

        // initial data
        // Loads the first page, so lastId is sent as 0.
        getData(false);

        withdrawHistoryAdapter.setOnItemClickListener(new WithdrawHistoryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, WithdrawHistory model) {
                startActivity(new Intent(WithdrawHistoryActivity.this,WithdrawDetailActivity.class).putExtra(WithdrawDetailActivity.WITHDRAW_ID,model.getId()));
            }
        });
    }

    private void getData(final boolean loadMore) {
        if (!loadMore) {
            refreshCount++;
        }
        // Example: the first load makes refreshCount 1, and a later load-more captures generation
        // 1. A pull-to-refresh then raises refreshCount to 2, so when the older load-more answers,
        // 1 != 2 and its response is ignored before it can stop the spinner or trim the list.
        final int generation = refreshCount;
        withdrawRecordsRequest = new WithdrawRecordsRequest(new DataCallback<Envelope<WithdrawHistoryList>>() {
            @Override
            public void onSuccess(Envelope<WithdrawHistoryList> envelope) {
                if (loadMore && generation != refreshCount) {
                    return;
                }
                swipeRefresh.setRefreshing(false);

                if(envelope.isSuccess() && envelope.data !=null){
                    if (!loadMore) {
                        withdrawHistories.clear();
                    } else {
                        // For example, 20 rows plus the null placeholder make 21 entries; removing
                        // the last leaves 20, and a page of 20 rows then gives 40.
                        withdrawHistories.remove(withdrawHistories.size() - 1);
                    }

                    withdrawHistories.addAll(envelope.data.getWithdrawHistories());
                    withdrawHistoryAdapter.notifyDataSetChanged();
                    // The cursor feeds the next load-more. hasMore decides whether the adapter's
                    // scroll listener may call onLoadMore again, and resetLoading re-arms that
                    // listener.
                    lastId = envelope.pagination.lastId;
                    withdrawHistoryAdapter.setHasMore(envelope.pagination.hasMore);
                    withdrawHistoryAdapter.resetLoading();
                }else {
                    makeToast(envelope.getMesage());
                    // Only a failed first load closes the page. A failed load-more removes its null
                    // placeholder and resets loading, so paging can continue.
                    if(!loadMore){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },FINISH_TIME);
                    } else {
                        withdrawHistories.remove(withdrawHistories.size() - 1);
                        withdrawHistoryAdapter.notifyDataSetChanged();
                        withdrawHistoryAdapter.resetLoading();
                    }
                }
            }

            @Override
            public void onError(int code, String mMessage) {
                swipeRefresh.setRefreshing(false);
                // A failed refresh sets hasMore to false, and a failed load-more sets it to true,
                // so scrolling can retry once the placeholder is gone.
                withdrawHistoryAdapter.setHasMore(loadMore);
                ToastUtils.show(mMessage);
                if(!loadMore){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },FINISH_TIME);
                } else {
                    // The placeholder is removed after one second, and this is skipped when a
                    // refresh has started since the request was sent.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != refreshCount) {
                                return;
                            }
                            withdrawHistories.remove(withdrawHistories.size()-1);
                            withdrawHistoryAdapter.notifyDataSetChanged();
                            withdrawHistoryAdapter.resetLoading();
                        }
                    },1000);
                }
            }
        });
        // Only a load-more sends the saved cursor; refreshes restart from the first page.
        withdrawRecordsRequest.setLastId(loadMore ? lastId : 0);
        // Each request is kept so that any whose callback is still pending can be detached on
        // destroy; the field above holds only the latest one.
        withdrawRequests.add(withdrawRecordsRequest);
        withdrawRecordsRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    public void whenDestroy() {
        unbinder.unbind();
        for (WithdrawRecordsRequest request : withdrawRequests) {
            request.detach();
        }
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        getData(false);
    }

    /**
     * 加载更多事件
     */
    @Override
    public void onLoadMore() {
        // The null entry becomes the adapter's progress row; getData's callbacks remove it once
        // the page returns or fails.
        withdrawHistories.add(null);
        withdrawHistoryAdapter.notifyItemInserted(withdrawHistories.size()-1);
        rvWithdrawHistory.smoothScrollToPosition(withdrawHistories.size());
        getData(true);
    }
}
