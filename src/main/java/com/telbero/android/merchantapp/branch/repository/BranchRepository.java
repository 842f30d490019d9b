/*
 * Fetches branch information as observable state: each request first publishes a loading value,
 * then the asynchronous API callback replaces it with a success or error value built from the
 * response. One shared instance is created lazily and reused by every caller.
 */
package com.telbero.android.merchantapp.branch.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.model.Branch;

import java.util.HashMap;

public class BranchRepository {
    private static BranchRepository instance;

    public static BranchRepository getInstance() {
        if (instance == null) {
            synchronized (BranchRepository.class) {
                if (instance == null) {
                    instance = new BranchRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<Resource<Branch>> loadBranchInfo(HashMap<String, String> queryParams) {
        MediatorLiveData<Resource<Branch>> result = new MediatorLiveData<>();
        // postValue rather than setValue lets this run off the main thread; observers see loading
        // until the callback passed on the next line posts the outcome.
        result.postValue(Resource.loading(null));
        ApiManager.get("v4/merchant/branch/branchinfo", queryParams, baseResult -> postBranchResult(result, queryParams, baseResult), Branch.class);
        return result;
    }

    private static void postBranchResult(MediatorLiveData<Resource<Branch>> source, HashMap<String, String> queryParam, BaseResult<Branch> baseResult) {
        // Success needs both a successful status and a non-null body, so a successful call with an
        // empty body is reported as an error that still carries the query parameters.
        if (baseResult.isSuccess() && baseResult.result != null) {
            source.postValue(Resource.success(baseResult.statusCode, baseResult.message, baseResult.result, queryParam));
        } else {
            source.postValue(Resource.error(baseResult.statusCode, baseResult.message, baseResult.result, queryParam));
        }
    }
}
