package com.telbero.android.merchantapp.comment;

/**
 * Called by a paged list adapter when its last row scrolls into view and more data should load.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
