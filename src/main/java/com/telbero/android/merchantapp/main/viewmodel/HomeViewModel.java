/*
 * Each load call builds a parameter map and sets it on its trigger; switchMap then swaps in a new
 * request LiveData, and observers of the matching get...Result see its states. switchMap only
 * reacts while its result is observed, so a load made before anyone observes is held and sent once
 * observation starts. The class also stores shop info and two counters that callers set.
 */
package com.telbero.android.merchantapp.main.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.main.model.ImageLinkPage;
import com.telbero.android.merchantapp.main.model.TalentExploreActivityPage;
import com.telbero.android.merchantapp.ministore.model.OpenShopInfoModel;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.repository.ProfileRepository;
import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.Resource;

import java.util.HashMap;

/**
 * The home tab's server data: the smart-store state (raw JSON), the home banners and the merchant's
 * talent-explore applications. Each load sets a trigger that switchMap turns into a request.
 */
public class HomeViewModel extends AndroidViewModel {

    /**
     * Each trigger holds the parameter map of the latest load. A new value replaces the previous
     * request source, so only the newest response reaches observers.
     */
    private final MutableLiveData<HashMap<String, String>> shopInfoTrigger = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> bannerTrigger = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> talentExploreTrigger = new MutableLiveData<>();
    private final LiveData<Resource<String>> shopInfoResult;
    private final LiveData<Resource<ImageLinkPage>> bannerResult;
    private final LiveData<Resource<TalentExploreActivityPage>> talentExploreResult;

    private int createMiniLimit;
    private int alreadyCreate;
    private OpenShopInfoModel shopInfo;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        // The shop-info request returns the raw body as a String and leaves parsing to the
        // observer.
        shopInfoResult = Transformations.switchMap(shopInfoTrigger, params -> request("v4/merchant/ministore/shopinfo", params, String.class));
        bannerResult = Transformations.switchMap(bannerTrigger, params -> ProfileRepository.getInstance().getAdList(params));
        talentExploreResult = Transformations.switchMap(talentExploreTrigger,
                params -> request("v4/merchant/talent/activitylist", params, TalentExploreActivityPage.class));
    }

    /**
     * Returns a LiveData that first posts loading and later success or error from the callback;
     * postValue can be called from any thread. A response counts as an error when it is not
     * successful or its result is null, so a success status with a null body still ends in error.
     * The params are attached to the Resource in both cases.
     */
    private static <T> LiveData<Resource<T>> request(String path, final HashMap<String, String> params, Class<T> clazz) {
        final MediatorLiveData<Resource<T>> liveData = new MediatorLiveData<>();
        liveData.postValue(Resource.<T>loading(null));
        ApiManager.get(path, params, (BaseResult<T> result) -> {
            if (!result.isSuccess() || result.result == null) {
                liveData.postValue(Resource.error(result.statusCode, result.message, result.result, params));
            } else {
                liveData.postValue(Resource.success(result.statusCode, result.message, result.result, params));
            }
        }, clazz);
        return liveData;
    }

    /**
     * Builds a new map on every call, with branch_id taken from the logged-in user; with no user
     * logged in, the map is empty and the request goes out without branch_id.
     */
    private static HashMap<String, String> branchParams() {
        HashMap<String, String> params = new HashMap<>();
        User user = User.getLoginUser();
        if (user != null) {
            params.put("branch_id", String.valueOf(user.getBranchId()));
        }
        return params;
    }

    public LiveData<Resource<String>> getShopInfoResult() {
        return shopInfoResult;
    }

    public LiveData<Resource<ImageLinkPage>> getBannerResult() {
        return bannerResult;
    }

    public LiveData<Resource<TalentExploreActivityPage>> getTalentExploreResult() {
        return talentExploreResult;
    }

    public void loadShopInfo() {
        // setValue must run on the main thread, so calling any load from a background thread
        // throws.
        shopInfoTrigger.setValue(branchParams());
    }

    /**
     * Adds position and platform2 to the branch params, and zone_id when a user is logged in. For
     * example, with branch 12 and zone 3 the map holds branch_id=12, the fixed position,
     * platform2=android and zone_id=3.
     */
    public void loadBanner() {
        HashMap<String, String> params = branchParams();
        params.put("position", "jkf_home_banner");
        params.put("platform2", "android");
        User user = User.getLoginUser();
        if (user != null) {
            params.put("zone_id", String.valueOf(user.zoneId));
        }
        bannerTrigger.setValue(params);
    }

    public void loadTalentExplore() {
        talentExploreTrigger.setValue(branchParams());
    }

    public void setCreateMiniLimit(int createMiniLimit) {
        this.createMiniLimit = createMiniLimit;
    }

    public void setAlreadyCreate(int alreadyCreate) {
        this.alreadyCreate = alreadyCreate;
    }

    public OpenShopInfoModel getShopInfo() {
        return shopInfo;
    }

    /**
     * Nothing in this class fills shopInfo from shopInfoResult, so getShopInfo returns null until
     * a caller sets it here.
     */
    public void setShopInfo(OpenShopInfoModel shopInfo) {
        this.shopInfo = shopInfo;
    }
}
