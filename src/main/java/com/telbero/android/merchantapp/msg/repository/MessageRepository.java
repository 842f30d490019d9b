/*
 * Process-wide singleton that wraps three notification endpoints. Each call creates a new
 * MediatorLiveData that first posts a loading Resource and then, from the HTTP callback, a success
 * or an error Resource. The params map goes both into the request and into the final Resource, so
 * observers can tell which request a result belongs to. Values are posted rather than set, so the
 * callback may run off the main thread.
 */
package com.telbero.android.merchantapp.msg.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.Resource;
import com.welnelin.telbero.common.util.HttpUtils;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.msg.model.MessageModel;
import com.telbero.android.merchantapp.msg.model.MessageTabModel;

import java.util.HashMap;

/**
 * 消息数据
 */
public class MessageRepository {

    /**
     * Created on the first getInstance call and then kept for the whole process.
     */
    private static MessageRepository instance;

    public static MessageRepository getInstance() {
        if (instance == null) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating one.
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 消息 tabs
     */
    public LiveData<Resource<MessageTabModel>> loadTabs(final HashMap<String, String> params) {
        // Used like a plain MutableLiveData, since no sources are added to it.
        final MediatorLiveData<Resource<MessageTabModel>> liveData = new MediatorLiveData<>();
        // postValue queues the loading state for the main thread; if the result is posted before
        // it is dispatched, observers see only the final value.
        liveData.postValue(Resource.loading(null));
        // Asynchronous GET whose listener receives the parsed BaseResult; MessageTabModel.class is
        // passed along for the type of result.result.
        ApiManager.get("v4/merchant/notification/tab", params, new HttpUtils.ApiResultListener<MessageTabModel>() {
            @Override
            public void onResult(BaseResult<MessageTabModel> result) {
                // A success status with a null payload is reported as an error, so a success
                // Resource always carries non-null data.
                if (result.isSuccess() && result.result != null) {
                    liveData.postValue(Resource.success(result.statusCode, result.message, result.result, params));
                } else {
                    liveData.postValue(Resource.error(result.statusCode, result.message, result.result, params));
                }
            }
        }, MessageTabModel.class);
        // Returned before the request finishes; observers get the loading and result values later.
        return liveData;
    }

    /**
     * 消息列表
     */
    public LiveData<Resource<MessageModel>> loadMessages(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<MessageModel>> liveData = new MediatorLiveData<>();
        liveData.postValue(Resource.loading(null));
        // Same flow as loadTabs, against the list endpoint and parsed into MessageModel.
        ApiManager.get("v4/merchant/notification/list", params, new HttpUtils.ApiResultListener<MessageModel>() {
            @Override
            public void onResult(BaseResult<MessageModel> result) {
                if (result.isSuccess() && result.result != null) {
                    liveData.postValue(Resource.success(result.statusCode, result.message, result.result, params));
                } else {
                    liveData.postValue(Resource.error(result.statusCode, result.message, result.result, params));
                }
            }
        }, MessageModel.class);
        return liveData;
    }

    /**
     * 更新消息状态
     */
    public LiveData<Resource<String>> updateMessages(final HashMap<String, String> params) {
        final MediatorLiveData<Resource<String>> liveData = new MediatorLiveData<>();
        liveData.postValue(Resource.loading(null));
        // Same GET flow for updating message state, with a String result; a success whose result
        // is null is still posted as an error.
        ApiManager.get("v4/merchant/notification/update", params, new HttpUtils.ApiResultListener<String>() {
            @Override
            public void onResult(BaseResult<String> result) {
                if (result.isSuccess() && result.result != null) {
                    liveData.postValue(Resource.success(result.statusCode, result.message, result.result, params));
                } else {
                    liveData.postValue(Resource.error(result.statusCode, result.message, result.result, params));
                }
            }
        }, String.class);
        return liveData;
    }
}
