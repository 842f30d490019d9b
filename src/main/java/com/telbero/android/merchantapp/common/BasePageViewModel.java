/*
 * Holds the paging state of a list screen: the page to request, reset to 1 by refresh and advanced
 * by nextPage, and the page count from a reply, which hasMore compares against.
 */
package com.telbero.android.merchantapp.common;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import java.util.HashMap;

/**
 * Page number and page count of a paged list; pages count from 1.
 */
public class BasePageViewModel extends AndroidViewModel {

    private int pageNum = 1;
    private int total;

    public BasePageViewModel(Application application) {
        super(application);
    }

    public void refresh() {
        pageNum = 1;
    }

    public void nextPage() {
        pageNum++;
    }

    public boolean hasMore() {
        // With total 3, pages 1 and 2 give true and page 3 false; before setTotal, total is 0, so
        // false.
        return pageNum < total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    protected HashMap<String, String> buildPageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageLimit", "10");
        params.put("needPagination", "1");
        return params;
    }
}
