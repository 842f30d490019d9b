/*
 * Fetches profile, vendor account and ad list data from the server and exposes each answer as
 * LiveData of Resource. Every method makes a new MediatorLiveData, posts a loading state and
 * issues one ApiManager call. In the callback it posts an error or success Resource carrying the
 * status code, message, payload and request fields. A single shared instance comes from
 * getInstance.
 */
package com.telbero.android.merchantapp.user.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.Resource;
import com.welnelin.telbero.common.util.HttpUtils;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.main.model.ImageLinkPage;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.user.model.UserInfo;

import java.util.HashMap;

public class ProfileRepository
{
    private static ProfileRepository instance = null;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static ProfileRepository getInstance()
    {
        if (instance == null)
        {
            synchronized (ProfileRepository.class)
            {
                if (instance == null)
                {
                    instance = new ProfileRepository();
                }
            }
        }
        return instance;
    }


    /**
     * 个人资料
     */
    public LiveData<Resource<UserInfo>> getMyProfile(final HashMap<String, String> fields)
    {
        final MediatorLiveData<Resource<UserInfo>> liveData = new MediatorLiveData<>();
        // postValue delivers on the main thread; if the result is posted before the loading value
        // is dispatched, observers see only the result.
        liveData.postValue(Resource.<UserInfo>loading(null));

        ApiManager.post("api/brandadmin/myprofile", fields, new HttpUtils.ApiResultListener<UserInfo>()
        {
            @Override
            public void onResult(BaseResult<UserInfo> result)
            {
                // A success status with a null payload is still reported as an error, so observers
                // that receive a success always get a non-null UserInfo.
                if (!result.isSuccess() || result.result == null)
                {
                    // The request fields travel with the Resource in both branches, alongside the
                    // status code and message.
                    liveData.postValue(Resource.error(result.statusCode, result.message, result.result, fields));
                }
                else
                {
                    liveData.postValue(Resource.success(result.statusCode, result.message, result.result, fields));
                }
            }
        }, UserInfo.class);

        // Returned at once; values arrive later, when the call completes.
        return liveData;
    }

    /**
     * 账号信息
     */
    public LiveData<Resource<VendorInfoData>> getVendorInfo(final HashMap<String, String> fields)
    {
        final MediatorLiveData<Resource<VendorInfoData>> liveData = new MediatorLiveData<>();
        liveData.postValue(Resource.<VendorInfoData>loading(null));

        // Vendor info is fetched with get, whereas the profile is fetched with post.
        ApiManager.get("api/brandadmin/vendor/info", fields, new HttpUtils.ApiResultListener<VendorInfoData>()
        {
            @Override
            public void onResult(BaseResult<VendorInfoData> result)
            {
                // Follows the same rule as getMyProfile: a missing payload counts as an error even
                // when the status reports success.
                if (!result.isSuccess() || result.result == null)
                {
                    liveData.postValue(Resource.error(result.statusCode, result.message, result.result, fields));
                }
                else
                {
                    liveData.postValue(Resource.success(result.statusCode, result.message, result.result, fields));
                }
            }
        }, VendorInfoData.class);

        return liveData;
    }

    /**
     * 广告列表
     */
    public LiveData<Resource<ImageLinkPage>> getAdList(final HashMap<String, String> fields)
    {
        final MediatorLiveData<Resource<ImageLinkPage>> liveData = new MediatorLiveData<>();
        liveData.postValue(Resource.<ImageLinkPage>loading(null));

        // The lambda implements ApiResultListener for ImageLinkPage, with the same error and
        // success handling as the other two methods.
        ApiManager.get("v4/merchant/common/adlist", fields, result -> {
            if (!result.isSuccess() || result.result == null)
            {
                liveData.postValue(Resource.error(result.statusCode, result.message, result.result, fields));
            }
            else
            {
                liveData.postValue(Resource.success(result.statusCode, result.message, result.result, fields));
            }
        }, ImageLinkPage.class);

        return liveData;
    }
}
