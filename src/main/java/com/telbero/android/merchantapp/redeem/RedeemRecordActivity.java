/*
 * Lists past redemptions fetched by RedeemedListRequest in a RecyclerView under a header title.
 * onPostCreate sets up the list and starts a refresh, which leads to onRefresh. Each refresh
 * builds a new request whose callback stops the spinner and then either shows the empty label,
 * fills a fresh RedeemHistoryAdapter, or shows a toast and may close the screen. The latest
 * request is kept in a field so whenDestroy can cancel it.
 */
package com.telbero.android.merchantapp.redeem;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.sdk.android.kernel.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.divider.DividerItemDecoration;
import com.telbero.android.merchantapp.httprequest.RedeemedListRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.RedeemHistory;
import com.telbero.android.merchantapp.model.RedeemHistoryTitle;

import java.util.ArrayList;

public class RedeemRecordActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.history_header)
    TextView tvHistoryHeader;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.empty)
    TextView empty;
    /**
     * The last list shown; it stays null until a successful non-empty load, and a later failure
     * checks it to decide whether to close the screen.
     */
    private ArrayList<RedeemHistory> redeemHistories;
    private RedeemHistoryAdapter redeemHistoryAdapter;
    /**
     * The most recent request, replaced by each refresh; only this one is cancelled on destroy.
     */
    private RedeemedListRequest redeemedListRequest;
    private Unbinder unbinder;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_redeem_record);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        rvHistory.addItemDecoration(new DividerItemDecoration(this, 1));
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        swipeRefresh.setOnRefreshListener(this);
        // Starts the first load through RefreshUtils, with this activity as the refresh listener.
        RefreshUtils.refreshDelayed(swipeRefresh, this);
    }

    @Override
    public void whenDestroy() {
        // Clears the bound views, then cancels the latest request if one was made.
        unbinder.unbind();
        if (redeemedListRequest != null) {
            redeemedListRequest.detach();
        }
    }

    @Override
    public void onRefresh() {
        redeemedListRequest = new RedeemedListRequest(new DataCallback<Envelope<RedeemHistoryTitle>>() {
            @Override
            public void onSuccess(Envelope<RedeemHistoryTitle> envelope) {
                swipeRefresh.setRefreshing(false);
                if (envelope.isSuccess()) {
                    // An empty envelope and a missing list both show the empty label; the title is
                    // still applied when data exists.
                    if (envelope.isEmpty() || envelope.data.redeemHistories == null) {
                        empty.setVisibility(View.VISIBLE);
                        redeemHistories = null;
                        redeemHistoryAdapter = null;
                        rvHistory.setAdapter(null);
                        if (envelope.data != null) {
                            tvHistoryHeader.setText(envelope.data.title);
                        }

                    } else {
                        empty.setVisibility(View.GONE);
                        tvHistoryHeader.setText(envelope.data.title);
                        redeemHistories = envelope.data.redeemHistories;
                        // Each load builds a new adapter rather than updating the old one.
                        redeemHistoryAdapter = new RedeemHistoryAdapter(redeemHistories);
                        rvHistory.setAdapter(redeemHistoryAdapter);
                    }
                } else {
                    makeToast(envelope.getMesage());
                    // A server-reported failure closes the screen only if nothing has been shown
                    // yet; after a successful load the old list stays.
                    if (redeemHistories == null) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                swipeRefresh.setRefreshing(false);
                makeToast(msg);
                // A transport error closes the screen, even when a list is already shown.
                finish();
            }

        });
        redeemedListRequest.execute(null);
    }
}
