/*
 * Shows a paged list of settlement orders for one order type and settle type, for the merchant
 * chosen by the logged-in user. Requests go through OrderViewModel, whose result LiveData feeds
 * handleResult: page 1 replaces the list, and later pages are appended. Scrolling past a threshold
 * calls loadMore. A pull-to-refresh or a sticky ChangeOrderTypeEvent resets the list to page 1.
 * hasMore and canLoadMore are shared between the scroll listener, loadMore, onRefresh and
 * handleResult, and they decide when another page may be requested.
 */
package com.telbero.android.merchantapp.order.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnelin.flutter.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.model.ChangeOrderTypeEvent;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.order.adapter.OrderListAdapter;
import com.telbero.android.merchantapp.order.entity.OrderEntity.Order;
import com.telbero.android.merchantapp.order.entity.OrderModel;
import com.telbero.android.merchantapp.order.viewmodel.OrderViewModel;
import com.telbero.android.merchantapp.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonOrderFragment extends Fragment {

    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private List<Order> orderList = new ArrayList<>();
    private OrderViewModel viewModel;
    private WrapContentLinearLayoutManager layoutManager;
    /**
     * Stays empty when the logged-in user has no chosen merchant.
     */
    private String merchantId = "";
    /**
     * Set from the page number and total pages on each successful result. Once it is false,
     * scrolling adds the "no more" footer instead of loading.
     */
    private boolean hasMore = true;
    /**
     * Gates loadMore so only one next-page request is in flight; it is cleared before a request
     * and set again when its result arrives.
     */
    private boolean canLoadMore = true;
    private String orderType;
    private String settleType;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CommonOrderFragment.
     */
    public static CommonOrderFragment newInstance(String orderType, String settleType) {
        CommonOrderFragment commonOrderFragment = new CommonOrderFragment();
        Bundle args = new Bundle();
        args.putString("orderType", orderType);
        args.putString("settleType", settleType);
        commonOrderFragment.setArguments(args);
        return commonOrderFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order type and settle type come from the factory's arguments. Later, the order type
        // can be replaced by ChangeOrderTypeEvent.
        if (getArguments() != null) {
            orderType = getArguments().getString("orderType");
            settleType = getArguments().getString("settleType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_order, container, false);
        viewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        // Uses the view lifecycle owner, so the observer is removed when the view is destroyed,
        // even though the fragment lives on.
        viewModel.getOrderResult().observe(getViewLifecycleOwner(), resource -> handleResult(resource));

        User user = User.getLoginUser();
        if (user.choseMerchant != null) {
            merchantId = String.valueOf(user.choseMerchant.merchantId);
        }
        initViews(root);
        return root;
    }

    private void handleResult(Resource resource) {
        if (resource == null) return;
        switch (resource.status) {
            case ERROR:
                canLoadMore = true;
                refreshLayout.setRefreshing(false);
                // On error, the page number is rolled back so the next loadMore asks for the same
                // page again. canLoadMore is re-enabled so that retry is possible.
                viewModel.rollbackPage();
                ToastUtils.showToastMessage(resource.getMessage());
                break;
            case SUCCESS:
                canLoadMore = true;
                if (resource.data != null) {
                    // For example, page 2 of 3 leaves hasMore true, and page 3 of 3 sets it to
                    // false.
                    hasMore = this.viewModel.getPageNum() < ((OrderModel) resource.data).getTotalPage();
                    viewModel.setTotalPages(((OrderModel) resource.data).getTotalPage());
                    if (viewModel.getPageNum() == 1) {
                        // The cleared list is announced before the new page is added, so the
                        // adapter never holds stale positions for rows that no longer exist.
                        orderList.clear();
                        adapter.notifyDataSetChanged();
                        orderList.addAll(((OrderModel) resource.data).getList());
                        // An empty first page shows the empty-order view instead of rows.
                        if (orderList.isEmpty()) {
                            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_empty_view, null, true);
                            adapter.setEmptyView(emptyView);
                        } else {
                            adapter.notifyItemRangeChanged(0, orderList.size());
                        }
                    } else {
                        orderList.addAll(((OrderModel) resource.data).getList());
                        // The new rows start where the old list ended. If there were 20 orders and
                        // a page of 10 arrives, the size becomes 30 and rows 20 to 29 are reported
                        // as inserted.
                        adapter.notifyItemRangeInserted(orderList.size() - ((OrderModel) resource.data).getList().size(),
                                ((OrderModel) resource.data).getList().size());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same fragment when its view is recreated, but
        // unregistering happens only in onDestroy, so registration is guarded against repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewModel.refreshOrders(false, orderType, settleType, merchantId);

        refreshLayout.setOnRefreshListener(() -> onRefresh());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Lists of up to 60 items load more at 40% scrolled, and longer lists wait until
                // 75%. With 50 items and the last visible position at 20, 0.4 is not below 0.4, so
                // a downward scroll goes on. With 100 items at position 74, 0.74 is below 0.75, so
                // it returns.
                float p = totalItemCount <= 60 ? 0.4f : 0.75f;
                if (lastVisiblePosition * 1.0f / totalItemCount < p || dy <= 0) {
                    return;
                }

                //加载更多功能的代码
                if (!hasMore) {
                    // The "no more" footer is added only when there is no footer yet, so repeated
                    // scrolls don't stack copies.
                    if (adapter != null && adapter.getFooterLayoutCount() == 0) {
                        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_no_more_view, null, false);
                        adapter.addFooterView(footView, -1, LinearLayout.VERTICAL);
                    }
                    return;
                }
                loadMore();
            }
        });
    }

    private void onRefresh() {
        // Blocks scroll-triggered loads until the page 1 result arrives. The spinner is hidden at
        // once instead of waiting for that result.
        canLoadMore = false;
        viewModel.setPageNum(1);
        viewModel.refreshOrders(false, orderType, settleType, merchantId);
        refreshLayout.setRefreshing(false);
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.order_list_view);
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderListAdapter(orderList);
        recyclerView.setAdapter(adapter);

        refreshLayout = root.findViewById(R.id.swipe_refresh);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            Object object = adapter.getItem(position);
            if (object instanceof Order) {
                JumpService.handleUrl(((Order) object).getOrderUrl());
            }
        });
    }

    private void loadMore() {
        // Drops the call while an earlier next-page request is still pending.
        if (!canLoadMore) {
            return;
        }
        canLoadMore = false;
        viewModel.loadNextPage(orderType, settleType, merchantId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded registration in onViewCreated, so the subscription lasts for the
        // fragment's whole life and not just its view's.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, the last type change is also delivered when a fragment registers later. It
     * stays posted for the other fragments unless this fragment's settle type is "3", which
     * removes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changeOrderType(ChangeOrderTypeEvent event) {
        orderType = event.getOrderType();
        viewModel.setPageNum(1);
        viewModel.refreshOrders(false, orderType, settleType, merchantId);
        if (settleType.equals("3")) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
