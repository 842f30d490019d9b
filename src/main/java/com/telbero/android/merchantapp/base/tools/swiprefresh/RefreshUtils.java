/*
 * After a 300 ms delay posted on the layout, shows the refresh spinner and calls the listener
 * directly, because setRefreshing(true) does not fire onRefresh by itself; null arguments do
 * nothing.
 */
package com.telbero.android.merchantapp.base.tools.swiprefresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 控制SwipRefresh工具类
 */
public class RefreshUtils {

    /**
     * 延时自动刷新
     */
    public static void refreshDelayed(final SwipeRefreshLayout layout, final SwipeRefreshLayout.OnRefreshListener listener) {
        if (layout == null || listener == null) {
            return;
        }
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(true);
                listener.onRefresh();
            }
        }, 300);
    }

}
