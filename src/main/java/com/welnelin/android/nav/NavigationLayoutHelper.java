/*
 * Keeps fragments registered by key and shows one of them at a time in a container, using the key
 * as the fragment tag. The first switch to a key takes the fragment from the map, hides every
 * fragment the manager holds and adds it under its tag. Later switches find it by tag, hide all
 * others and show it. currentFragment and currentKey track the last switch, and currentKey is
 * updated even when no fragment exists for the key.
 */
package com.welnelin.android.nav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;

public class NavigationLayoutHelper {
    private HashMap<String, Fragment> fragmentMap = new HashMap<>();
    private int containerId;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private String currentKey;

    public NavigationLayoutHelper(FragmentManager fragmentManager, int fragmentContainerId) {
        this.fragmentManager = fragmentManager;
        containerId = fragmentContainerId;
    }

    public String getCurrentKey() {
        return currentKey;
    }

    /**
     * Counts distinct keys; putting a second fragment under the same key replaces the first.
     */
    public int getFragmentCount() {
        return fragmentMap != null ? fragmentMap.size() : 0;
    }

    public void putFragment(String key, Fragment fragment, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        fragmentMap.put(key, fragment);
    }

    private void attachFragment(String key, Fragment fragment, Bundle arguments) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragmentItem : fragments) {
                transaction.hide(fragmentItem);
            }
            transaction.commitAllowingStateLoss();
        }
        // A fragment already tagged with this key is queued for removal so the tag ends up on the
        // new instance.
        Fragment oldFragment = fragmentManager.findFragmentByTag(key);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 清空旧Fragment对象
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        // 添加Fragment启动参数
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        // 防止重复添加Fragment
        if (fragment.isAdded()) {
            return;
        }
        transaction.add(containerId, fragment, key);
        // commitAllowingStateLoss lets the commit run after the activity has saved its state, at
        // the cost of that change not being saved.
        transaction.commitAllowingStateLoss();
        // Running the add at once means the next switchFragment call finds the fragment by its tag
        // and takes the show path.
        fragmentManager.executePendingTransactions();
    }

    public void switchFragment(String key, Bundle arguments) {
        boolean firstAttach = false;
        currentKey = key;
        Fragment fragment = fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            // Fragment尚未添加过
            // 从缓存中加载
            fragment = fragmentMap.get(key);
            if (fragment == null) {
                return;
            }
            attachFragment(key, fragment, arguments);
            firstAttach = true;
        } else if (currentFragment != null && currentFragment == fragment) {
            // 防止重复添加Fragment
            return;
        }

        // Hiding everything and then showing the target in one transaction leaves only the target
        // visible, since the operations apply in order.
        if (!firstAttach) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragmentItem : fragments) {
                    transaction.hide(fragmentItem);
                }
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                if (arguments != null) {
                    fragment.setArguments(arguments);
                }
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
        }

        currentFragment = fragment;
    }

}
