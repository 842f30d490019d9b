package com.telbero.android.merchantapp.common;

import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.model.CanaryConfig;
import com.welnelin.telbero.common.util.HttpUtils;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Fetches the remote canary configuration (outside schemes, domain lists, monitoring, feedback types)
 * and caches it through CanaryConfig; a failed fetch keeps the cached one.
 */
public class CanaryUtils {

    public void fetchRouteConfig() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "2");
            ApiManager.get("api/brandadmin/canary", params, new HttpUtils.ApiResultListener<CanaryConfig>() {
                @Override
                public void onResult(BaseResult<CanaryConfig> result) {
                    if (result.isSuccess() && result.result != null) {
                        result.result.saveCanaryConfig();
                    }
                }
            }, CanaryConfig.class);
        } catch (Throwable e) {
            Timber.w(e, "fetch canary config failed");
        }
    }
}
