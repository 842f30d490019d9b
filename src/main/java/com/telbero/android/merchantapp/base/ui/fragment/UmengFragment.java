/*
 * Reports a page start on each resume and a page end on each pause. Pages are keyed by the runtime
 * simple class name, so each subclass appears under its own name.
 */
package com.telbero.android.merchantapp.base.ui.fragment;

import com.umeng.analytics.MobclickAgent;
import com.welnelin.android.arch.platform.view.BaseFragment;

/**
 * Reports each fragment as a page to the analytics service.
 */
public class UmengFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each resume and pause counts as one visit.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
