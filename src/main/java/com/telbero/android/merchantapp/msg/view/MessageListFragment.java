/*
 * Shows one message category as a pull-to-refresh list that loads further pages while the user
 * scrolls down. onCreate gets a fragment-scoped MessageListViewModel, sets its type from the
 * "type" argument and observes message results. onCreateView builds the views and registers with
 * EventBus, and onViewCreated starts the first load through onRefresh. Each result drives the
 * RetryLayout states, the refresh spinner and the adapter, which receives every loaded page
 * together with a flag telling whether it is page one. NotifyEvent 1001, posted by the activity
 * after mark-all-read, is applied to the adapter, and unregistering happens in onDestroyView.
 */
package com.telbero.android.merchantapp.msg.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.android.arch.tracker.TrackerFragment;
import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.msg.event.NotifyEvent;
import com.telbero.android.merchantapp.msg.model.MessageItem;
import com.telbero.android.merchantapp.msg.model.MessageModel;
import com.telbero.android.merchantapp.msg.view.adapter.MessageListAdapter;
import com.telbero.android.merchantapp.msg.viewmodel.MessageListViewModel;
import com.telbero.android.merchantapp.widget.RetryLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragment extends TrackerFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private MessageListViewModel viewModel;
    private RetryLayout retryLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(MessageListViewModel.class);
        Bundle bundle = getArguments();
        // Without arguments no type is set and no observer is attached, so later refreshes never
        // update this list.
        if (bundle == null) return;
        String type = bundle.getString("type", "0");
        viewModel.setType(type);
        viewModel.getMessages().observe(this, new Observer<Resource<MessageModel>>() {
            @Override
            public void onChanged(Resource<MessageModel> resource) {
                handleMessages(resource);
            }

            private void handleMessages(Resource<MessageModel> resource) {
                if (resource == null) return;
                try {
                    switch (resource.status) {
                        case LOADING:
                            // The full-screen loading state appears only while the list is empty,
                            // so loading another page keeps the existing rows visible.
                            if (adapter != null && adapter.getItemCount() <= 0 && retryLayout != null) {
                                retryLayout.showLoading();
                            }
                            break;
                        case ERROR:
                            ToastUtils.showToast(resource.getMessage());
                            if (adapter != null && adapter.getItemCount() <= 0 && retryLayout != null) {
                                retryLayout.showStatus(3, resource.getMessage());
                            }
                            break;
                        case SUCCESS:
                            // A "pageNum" extra equal to "1" marks the first page of results; any
                            // other page number gives isPull false.
                            boolean isPull = "1".equals(resource.getExtra("pageNum"));
                            if (retryLayout != null) {
                                retryLayout.showError();
                            }
                            MessageModel data = resource.data;
                            // Returning here still runs the finally block, so the spinner stops
                            // and an empty adapter still gets the empty state.
                            if (data == null) return;
                            viewModel.setTotal(data.getTotalPage());
                            ArrayList<MessageItem> list = data.getList();
                            viewModel.setMessageItems(list);
                            adapter.refreshItems(list, isPull);
                            break;
                    }
                } finally {
                    // Runs after every branch, including the early return. For any status except
                    // LOADING it stops the refresh spinner and, when the adapter holds no rows,
                    // switches RetryLayout to its empty state.
                    if (resource.status != Resource.Status.LOADING) {
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (adapter != null && adapter.getItemCount() <= 0 && retryLayout != null) {
                            retryLayout.showEmpty();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment_message_list, container, false);
        // Registration is tied to the view's lifetime, matching onDestroyView, so events arrive
        // only while the adapter and views exist.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads once the views exist, so the observer can reach the adapter and
        // layouts.
        onRefresh();
    }

    private void initViews(View view) {
        retryLayout = view.findViewById(R.id.retry_layout);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);

        retryLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // Kept in a field because the scroll listener reads positions from it.
        recyclerView.setLayoutManager(layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter = new MessageListAdapter(getActivity(), recyclerView));
        // 加载更多逻辑
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every bound row is rebound through notifyDataSetChanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts once the last visible row passes a share of the loaded rows: 40%
                // for up to 60 rows and 75% above that. With 50 rows, last visible index 20 gives
                // 0.4 and loads. With 100 rows, index 74 gives 0.74 and waits, while index 75
                // loads. An empty list gives -1 over 0, which is -Infinity and never passes.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int total = layoutManager.getItemCount();
                double position = lastVisiblePosition * 1.0 / total;
                float p = total <= 60 ? 0.4f : 0.75f;
                // Only downward scrolls (dy > 0) request a page, and only while the view model
                // reports more pages.
                if (position >= p && dy > 0) {
                    if (viewModel.hasMore()) {
                        viewModel.nextPage();
                    }
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed while refreshing, so the list does not scroll during a
                // refresh.
                return refreshLayout != null && refreshLayout.isRefreshing();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getType()) {
            case 1001:
                // Event 1001 from the activity's mark-all success is applied to this page's
                // adapter with setItemRead(-1, 2).
                adapter.setItemRead(-1, 2);
                break;
        }
    }
}
