/*
 * Gives the UI branch results by turning each new set of query parameters into a fresh repository
 * request, and keeps a selected branch alongside that is separate from those results.
 */
package com.telbero.android.merchantapp.branch.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.branch.repository.BranchRepository;
import com.telbero.android.merchantapp.model.Branch;

import java.util.HashMap;

public class BranchViewModel extends AndroidViewModel {
    private BranchRepository repository;

    private Branch branch;

    private MutableLiveData<HashMap<String, String>> queryParams = new MutableLiveData<>();

    private LiveData<Resource<Branch>> branchResult;

    public BranchViewModel(@NonNull Application application) {
        super(application);
        repository = BranchRepository.getInstance();
        // switchMap follows only the latest request's LiveData, so a late response from an older
        // request is ignored; requests start only while branchResult has an active observer.
        branchResult = Transformations.switchMap(queryParams, this::requestBranch);
    }

    private LiveData requestBranch(HashMap queryParam) {
        return repository.loadBranchInfo(queryParam);
    }

    public LiveData<Resource<Branch>> getBranchResult() {
        return branchResult;
    }

    public void refresh() {
        // A new empty map each time counts as a change, so every refresh issues another request;
        // setValue must be called on the main thread.
        queryParams.setValue(new HashMap<>());
    }

    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    public Branch getBranch() {
        return branch;
    }
}
