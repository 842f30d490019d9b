/*
 * Keeps a static handle to the Application and tracks activities through one lifecycle callback
 * registered in onCreate. Creation and resume mark an activity as the top one. Stop clears that
 * mark only when the stopped activity is still the marked one. A counter goes up on creation and
 * down on destruction, and both pieces of state change only after onCreate has run.
 */
package com.welnelin.android.arch.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseApplication extends Application {

    protected static String TAG = BaseApplication.class.getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null before the framework has created the
     * Application.
     */
    public static BaseApplication instance; // 当前Application
    private WeakReference<Activity> mActivityRef;
    private AtomicInteger viewStack = new AtomicInteger(0);   // 当前界面栈的个数

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TAG = getClass().getSimpleName();
        instance = this;
        lifecycle();
    }

    /***
     * 生命周期回调
     */
    private void lifecycle() {
        this.registerActivityLifecycleCallbacks(new EmptyActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                viewStack.incrementAndGet(); // 栈数量+1
                setTopActivity(activity);    // 设置最上层Activity
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                setTopActivity(activity);    // 设置最上层Activity
            }

            @Override
            public void onActivityStopped(Activity activity) {
                clearTopActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                viewStack.decrementAndGet(); // 栈数量-1
                super.onActivityDestroyed(activity);
            }
        });
    }

    public void setTopActivity(Activity activity) {
        if (mActivityRef != null) {
            mActivityRef.clear();
        }
        mActivityRef = new WeakReference<>(activity);
    }

    public Activity getTopActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    /**
     * Clears only when the stopped activity is still the tracked one: when A opens B, B is created
     * and resumed first, so A's later stop leaves B tracked.
     */
    public void clearTopActivity(Activity activity) {
        if (mActivityRef != null && mActivityRef.get() == activity) {
            mActivityRef.clear();
        }
    }

    /**
     * Counts activities created minus activities destroyed, so it includes live instances that are
     * not visible.
     */
    public int getViewStackSize() {
        return viewStack.get();
    }
}
