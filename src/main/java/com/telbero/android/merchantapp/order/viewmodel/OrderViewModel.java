/*
 * Turns query maps into order results: each value set on queryParams makes switchMap fetch from
 * OrderRepository and expose that LiveData through getOrderResult. refreshOrders asks either for
 * header data only or for page 1; loadNextPage advances pageNum while it is below totalPages,
 * which callers supply through setTotalPages.
 */
package com.telbero.android.merchantapp.order.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.order.entity.OrderModel;
import com.telbero.android.merchantapp.order.repository.OrderRepository;

import java.util.HashMap;

import timber.log.Timber;

public class OrderViewModel extends AndroidViewModel {

    private OrderRepository orderRepository;
    private int pageNum;
    private int totalPages;
    private MutableLiveData<HashMap<String, String>> queryParams = new MutableLiveData<>();
    private LiveData<Resource<OrderModel>> orderResult;

    public OrderViewModel(Application application) {
        super(application);
        orderRepository = OrderRepository.getInstance();
        // switchMap drops the previous request's LiveData when new params arrive, so observers see
        // only the latest query's results.
        orderResult = Transformations.switchMap(this.queryParams, params -> fetchOrders(params));
    }

    public LiveData<Resource<OrderModel>> getOrderResult() {
        return orderResult;
    }

    private LiveData fetchOrders(HashMap params) {
        if (params == null) {
            params = new HashMap();
        }
        return orderRepository.fetchSettleOrders(params);
    }

    /**
     * With showHead true only showHead=1 is sent and pageNum is left as it was; otherwise paging
     * restarts at page 1 with 10 items per page.
     */
    public void refreshOrders(boolean showHead, String orderType, String settleStatus, String branch_id2) {
        HashMap params = new HashMap();
        if(showHead) {
            params.put("showHead", "1");
            queryParams.setValue(params);
            return;
        }
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageLimit", "10");
        params.put("needPagination", "1");
        params.put("order_type", orderType);
        params.put("settle_status", settleStatus);
        params.put("branch_id2", branch_id2);
        Timber.i("参数是->%s", params);
        queryParams.setValue(params);
    }

    public void loadNextPage(String orderType, String settleStatus, String branch_id2) {
        // totalPages starts at 0, so nothing loads until setTotalPages is called; e.g. pageNum 2
        // with totalPages 3 loads page 3, and later calls stop.
        if(pageNum >= totalPages)
            return;
        pageNum++;
        HashMap params = new HashMap();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageLimit", "10");
        params.put("needPagination", "1");
        params.put("order_type", orderType);
        params.put("settle_status", settleStatus);
        params.put("branch_id2", branch_id2);
        queryParams.setValue(params);
    }

    /**
     * Undoes loadNextPage's increment, so the next call requests the same page number again.
     */
    public void rollbackPage() {
        pageNum -= 1;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
