/*
 * Backs the profile screen with three independent requests: user info, vendor info and image
 * links. Each request method builds a parameter map and sets it on a trigger LiveData. A switchMap
 * turns the trigger into a repository call, and screens observe the exposed LiveData for the
 * Resource results. setBranchId must be called before requestUserInfo. The userInfo field is a
 * plain holder that callers set and read, separate from the LiveData results.
 */
package com.telbero.android.merchantapp.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.main.model.ImageLinkPage;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.user.model.UserInfo;
import com.telbero.android.merchantapp.user.repository.ProfileRepository;

import java.util.HashMap;

public class ProfileViewModel extends AndroidViewModel {

    private String branchId;

    /**
     * Feeds userInfoLiveData; its value is the parameter map for the profile request.
     */
    private MutableLiveData<HashMap<String, String>> branchIdTrigger = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> vendorInfoTrigger = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> imageLinkTrigger = new MutableLiveData<>();
    private ProfileRepository repository;
    private LiveData<Resource<UserInfo>> userInfoLiveData;
    private LiveData<Resource<VendorInfoData>> vendorInfoLiveData;

    private UserInfo userInfo;

    private LiveData<Resource<ImageLinkPage>> imageLinkLiveData;

    public LiveData<Resource<UserInfo>> getUserInfoLiveData() {
        return userInfoLiveData;
    }

    public LiveData<Resource<ImageLinkPage>> getImageLinkLiveData() {
        return imageLinkLiveData;
    }

    public void requestImageLinks() {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "jkf_profile_scroll");
        params.put("platform2", "android");
        // Reads zoneId from the logged-in user, so a user must be logged in before this call; the
        // id is sent as its string form.
        params.put("zone_id", String.valueOf(User.getLoginUser().zoneId));
        imageLinkTrigger.setValue(params);
    }

    public void requestUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The branch_id key is always put; its value is null unless setBranchId ran first.
        params.put("branch_id", branchId);
        branchIdTrigger.setValue(params);
    }

    public LiveData<Resource<VendorInfoData>> getVendorInfoLiveData() {
        return vendorInfoLiveData;
    }

    public void requestVendorInfo() {
        HashMap<String, String> params = new HashMap<>();
        // An empty map still starts a fresh fetch, because setValue dispatches on every call.
        vendorInfoTrigger.setValue(params);
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ProfileViewModel(@NonNull Application application) {
        super(application);
        repository = ProfileRepository.getInstance();
        // switchMap calls the loader once per new trigger value and stops forwarding the previous
        // source. It only does so while the result is observed, so a request made earlier is
        // served when observation begins.
        userInfoLiveData = Transformations.switchMap(branchIdTrigger, this::loadUserInfo);
        vendorInfoLiveData = Transformations.switchMap(vendorInfoTrigger, this::loadVendorInfo);
        imageLinkLiveData = Transformations.switchMap(imageLinkTrigger, this::fetchImageLinks);
    }
    private LiveData<Resource<UserInfo>> loadUserInfo(HashMap<String, String> params) {
        // The request methods never set null, but the guard still gives the repository an empty
        // map if one arrives.
        if (params == null) {
            params = new HashMap<>();
        }
        return repository.getMyProfile(params);
    }

    private LiveData<Resource<VendorInfoData>> loadVendorInfo(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        return repository.getVendorInfo(params);
    }

    /**
     * The raw LiveData is stored in imageLinkLiveData through an unchecked conversion; unlike the
     * other loaders it passes params on without a null guard.
     */
    private LiveData fetchImageLinks(HashMap<String, String> params) {
        return repository.getAdList(params);
    }
}
