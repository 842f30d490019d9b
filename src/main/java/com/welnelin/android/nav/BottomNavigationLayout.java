/*
 * Lays out bottom tab views side by side and keeps one tab selected, switching the fragment shown
 * in the matching container. with must run first because it creates the NavigationLayoutHelper
 * that addFragment registers fragments in. Each addFragment call appends an ItemBean whose
 * position equals its index in list; build then asks NavigationManager for one view per bean and
 * records each view's id. A click maps that id back to a position, and onSelected asks the
 * optional listener, updates the beans, switches the fragment and sets the selected state of each
 * tab's icon and text.
 */
package com.welnelin.android.nav;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telbero.android.merchantapp.R;
import com.welnelin.android.common.utils.DipUtil;

import java.util.ArrayList;

public class BottomNavigationLayout extends LinearLayout {

    /**
     * 是否有选中逻辑处理
     */
    public interface OnItemSelectedListener {
        /**
         * Return true to let the selection go ahead; false leaves selection, fragment and views
         * unchanged.
         */
        boolean onItemSelected(int position, int viewId, ItemBean itemBean);
    }

    /**
     * Index in this list always equals the bean's position, since addFragment assigns position
     * from the list size before adding.
     */
    private ArrayList<ItemBean> list = new ArrayList<>();
    /**
     * Last position whose bean became selected; starts at 0 and is not changed when a selection is
     * vetoed or lands on a bean without a fragment.
     */
    private int selectedPosition = 0;
    private int textSize = 10;
    private NavigationLayoutHelper mLayoutHelper;
    private OnItemSelectedListener listener;
    private AppCompatActivity mActivityRef;
    private int containerViewId;

    /**
     * Per-tab record; viewId is filled in by build and ties a clicked view back to its bean.
     */
    public static class ItemBean {
        private int position;
        private String key;
        private int viewId;
        private boolean selected;
        public String name;
        public String url;

        private Fragment fragment;
        private Bundle arguments;
        private NavigationManager.NavigationItem navigationItem;
    }

    public BottomNavigationLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomNavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public String getCurrentKey() {
        String key = null;
        if (mLayoutHelper != null) {
            key = mLayoutHelper.getCurrentKey();
        }
        return key;
    }

    /**
     * Returns null past the end; a negative position is passed to list.get and throws.
     */
    public ItemBean getItemBean(int position) {
        ItemBean bean = null;
        if (list.size() > position) {
            bean = list.get(position);
        }
        return bean;
    }

    /**
     * Returns 0 both for a null or unknown name and for a match at the first tab.
     */
    public int getPositionByName(String name) {
        int position = 0;
        if (name == null) {
            return position;
        }
        for (ItemBean bean : list) {
            if (bean != null && name.equals(bean.name)) {
                position = bean.position;
                break;
            }
        }
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void switchFragment(int position) {
        // The bound is the helper's fragment count, which counts distinct keys, not tabs.
        if (position < 0 || position >= mLayoutHelper.getFragmentCount()) {
            return;
        }
        onSelected(position);
    }

    public void switchFragment(String key) {
        if (key == null) {
            return;
        }
        // An unknown key falls back to the first tab.
        int position = 0;
        for (ItemBean bean : list) {
            if (key.equals(bean.key)) {
                position = bean.position;
                break;
            }
        }
        onSelected(position);
    }

    public void with(AppCompatActivity activity, int containerViewId) {
        mActivityRef = activity;
        this.containerViewId = containerViewId;
        mLayoutHelper = new NavigationLayoutHelper(activity.getSupportFragmentManager(), containerViewId);
    }

    /**
     * Only the bean whose position equals selectedPosition starts out flagged as selected; views
     * are not touched until build.
     */
    public BottomNavigationLayout addFragment(String key, String name, String url, Fragment fragment, Bundle arguments, NavigationManager.NavigationItem navigationItem) {
        ItemBean bean = new ItemBean();
        bean.position = list.size();
        bean.key = key;
        bean.name = name;
        bean.url = url;
        bean.fragment = fragment;
        bean.arguments = arguments;
        bean.navigationItem = navigationItem;
        bean.selected = (selectedPosition == bean.position);
        list.add(bean);
        mLayoutHelper.putFragment(key, fragment, arguments);
        return this;
    }

    public void build() {
        // -1 builds the views without selecting any tab or switching any fragment.
        build(-1);
    }

    public void build(int selectPosition) {
        // Views are rebuilt from scratch each time, so every bean gets a fresh viewId.
        removeAllViews();
        for (ItemBean bean : list) {
            View itemView = getItemView(bean);
            bean.viewId = itemView.getId();
            addView(itemView);
        }
        if (selectPosition >= 0) {
            onSelected(selectPosition);
        }
    }

    private void onSelected(int position) {
        int childCount = getChildCount();
        // The position must address both a built child and a bean; the second loop also relies on
        // the child count not exceeding the list size, which build ensures.
        if (childCount <= 0
                || position >= childCount
                || position < 0
                || position >= list.size()) {
            return;
        }
        boolean intercept = true;
        if (listener != null) {
            ItemBean itemBean = list.get(position);
            intercept = listener.onItemSelected(position, itemBean.viewId, itemBean);
        }

        if (!intercept) {
            return;
        }

        // A target bean without a fragment stays unselected, so every bean ends up false,
        // selectedPosition stays put and no fragment is switched; e.g. selecting tab 2 with a null
        // fragment clears all tab highlights.
        for (ItemBean bean : list) {
            if (bean.fragment == null && bean.position == position) {
                bean.selected = false;
            } else {
                bean.selected = position == bean.position;
            }

            if (bean.selected) {
                selectedPosition = bean.position;
                // Only the newly selected bean triggers a switch; the helper ignores a switch to
                // the fragment it is already showing.
                mLayoutHelper.switchFragment(bean.key, null);
            }
        }

        for (int index = 0; index < childCount; index++) {
            ItemBean bean = list.get(index);
            View childView = getChildAt(index);
            ImageView iconView = childView.findViewById(R.id.icon);
            iconView.setSelected(bean.selected);
            TextView textView = (TextView) childView.findViewById(R.id.text);
            textView.setSelected(bean.selected);
        }
    }

    private void updateSelectedStateByViewId(int viewId) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        // An id matching no bean re-selects the current tab.
        int position = this.selectedPosition;
        for (ItemBean bean : list) {
            if (viewId == bean.viewId) {
                position = bean.position;
            }
        }
        onSelected(position);
    }

    private View getItemView(ItemBean itemBean) {
        View itemView = NavigationManager.getInstance().createItemView(getContext(), itemBean.position, itemBean.navigationItem);
        // Each tab asks for 50 dp square, but weight 1 in the horizontal layout shares spare width
        // equally among tabs.
        LinearLayout.LayoutParams params = new LayoutParams(DipUtil.dip2px(getContext(), 50), DipUtil.dip2px(getContext(), 50));
        params.gravity = Gravity.CENTER;
        params.weight = 1;
        itemView.setLayoutParams(params);
        // The listener reads the clicked view's id, which is the one generated in
        // NavigationManager.createItemView.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedStateByViewId(v.getId());
            }
        });
        return itemView;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
