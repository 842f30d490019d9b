/*
 * Fetches the merchant's settlement order list through a process-wide instance created lazily
 * under a class lock. fetchSettleOrders returns a new LiveData at once and posts a loading state.
 * When ApiManager calls back, postResult posts success or error, and each carries the request
 * parameters.
 */
package com.telbero.android.merchantapp.order.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.arch.http.BaseResult;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.order.entity.OrderModel;

import java.util.HashMap;

public class OrderRepository {

    private static OrderRepository instance;

    public static OrderRepository getInstance() {
        if (instance == null) {
            synchronized (OrderRepository.class) {
                if (instance == null) {
                    instance = new OrderRepository();
                }
            }
        }
        return instance;
    }


    public LiveData<com.welnelin.telbero.common.Resource<OrderModel>> fetchSettleOrders(HashMap<String, String> map) {
        MediatorLiveData<com.welnelin.telbero.common.Resource<OrderModel>> mediatorLiveData =
                new MediatorLiveData<>();
        // Posting loading first lets observers show progress before the request completes. Because
        // postValue only keeps the latest value until the main thread runs, a fast result can
        // replace loading before it is ever delivered.
        mediatorLiveData.postValue(com.welnelin.telbero.common.Resource.loading(null));
        ApiManager.get("v4/merchant/settlement/settleorderlist", map,
                fetchResult -> postResult(mediatorLiveData, map,
                        fetchResult), OrderModel.class);
        return mediatorLiveData;
    }

    /**
     * Success needs both a success flag and a non-null result. Anything else is posted as an error
     * with the same status code, message and possibly null result. The request map is attached
     * either way, so observers can tell which query the result answers.
     */
    private static void postResult(MediatorLiveData mediatorLiveData, HashMap map, BaseResult fetchResult) {
        if (fetchResult.isSuccess() && fetchResult.result != null) {
            mediatorLiveData.postValue(com.welnelin.telbero.common.Resource.success(fetchResult.statusCode,
                    fetchResult.message, (OrderModel) fetchResult.result, map));
        } else {
            mediatorLiveData.postValue(com.welnelin.telbero.common.Resource.error(fetchResult.statusCode,
                    fetchResult.message, (OrderModel) fetchResult.result, map));
        }
    }
}
