/*
 * Wraps Android runtime permission requests: a Builder collects the target Activity or Fragment,
 * the permissions and a listener, and request() checks which permissions are missing. If none are
 * missing, the listener is called at once with every entry granted. Otherwise a task with a fresh
 * request code is stored in a static map and the system dialog is shown. The host must forward its
 * onRequestPermissionsResult to the matching method here, which looks the task up by code, builds
 * the combined result and rationale flags, calls the listener and drops the task.
 */
package com.welnelin.android.arch.platform.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 动态权限申请,链式调用
 *
 */
public class PermissionManager {

    /**
     * Source of request codes, starting at 0 and shared by all tasks in the process, so concurrent
     * requests get distinct codes that the result callback can tell apart.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Tasks waiting for a system result, keyed by request code; an entry is removed once its
     * result is delivered.
     */
    private static SparseArray<PermissionTask> pendingTasks = new SparseArray<>();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    /**
     * 引导到系统的权限申请界面
     *
     * @param context Context
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so an
        // Application or Service context can also open the settings screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 请求权限
     *
     * @param activity     activity
     * @param listener     listener
     * @param permissions  permissions
     */
    public static void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions) {
        // Only decides whether to ask at all; the system is then asked for the full list, not just
        // the missing ones, so the result arrays line up with the caller's permissions.
        ArrayList<String> deniedPermissions = findDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() > 0) {
            PermissionTask task = new PermissionTask(listener, permissions);
            pendingTasks.put(task.requestCode, task);
            task.requestPermissions(activity);
        } else {
            if (listener != null) {
                // Everything is already granted, so the answer is built locally: every code is
                // PERMISSION_GRANTED and every rationale flag false, with the same length as
                // permissions.
                boolean[] showRationale = new boolean[permissions.length];
                Arrays.fill(showRationale, false);
                int[] grantResults = new int[permissions.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                listener.onPermissionResult(true, permissions, grantResults, showRationale);
            }
        }
    }

    /**
     * 请求权限
     *
     * @param fragment    fragment
     * @param listener    listener
     * @param permissions permissions
     */
    public static void requestPermissions(Fragment fragment, OnPermissionListener listener, String... permissions) {
        // Same flow as the Activity overload; the grant check runs against the fragment's host
        // activity.
        ArrayList<String> deniedPermissions = findDeniedPermissions(fragment.getActivity(), permissions);
        if (deniedPermissions.size() > 0) {
            PermissionTask task = new PermissionTask(listener, permissions);
            pendingTasks.put(task.requestCode, task);
            task.requestPermissions(fragment);
        } else {
            if (listener != null) {
                boolean[] showRationale = new boolean[permissions.length];
                Arrays.fill(showRationale, false);
                int[] grantResults = new int[permissions.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                listener.onPermissionResult(true, permissions, grantResults, showRationale);
            }
        }
    }

    /**
     * 对权限请求结果的回调,对应Activity的onRequestPermissionsResult方法
     *
     * @param activity     activity
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     * @return true表示已处理, false表示该请求结果不是由PermissionManager触发, 需继续处理
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A code not in the map came from some other request in the host, so false tells the
        // caller to handle it itself.
        PermissionTask task = pendingTasks.get(requestCode);
        if (task == null) {
            return false;
        }
        // Starts false for an empty result, which the system delivers when the request is
        // interrupted, so only a non-empty, fully granted result counts as success.
        boolean requestPermissionResult = permissions.length > 0;
        boolean[] showRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // A missing grant entry is treated as denied (-1).
            int grantResult = i < grantResults.length ? grantResults[i] : -1;
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // True when denied and the system would no longer show a rationale. For grants
                // [GRANTED, DENIED] the overall result is false, the first flag false, and the
                // second true only if no rationale would be shown.
                showRationale[i] = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                requestPermissionResult = false;
            } else {
                showRationale[i] = false;
            }
        }
        if (task.listener != null) {
            task.listener.onPermissionResult(requestPermissionResult, permissions, grantResults, showRationale);
        }
        // Removed after the listener runs, so a repeated delivery of the same code returns false.
        pendingTasks.remove(requestCode);
        return true;
    }

    /**
     * 对权限请求结果的回调,对应Fragment的onRequestPermissionsResult方法
     *
     * @param fragment     fragment
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     * @return true表示已处理, false表示该请求结果不是由PermissionManager触发, 需继续处理
     */
    public static boolean onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        PermissionTask task = pendingTasks.get(requestCode);
        if (task == null) {
            return false;
        }
        boolean requestPermissionResult = permissions.length > 0;
        boolean[] showRationale = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = i < grantResults.length ? grantResults[i] : -1;
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                showRationale[i] = !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), permission);
                requestPermissionResult = false;
            } else {
                showRationale[i] = false;
            }
        }
        if (task.listener != null) {
            task.listener.onPermissionResult(requestPermissionResult, permissions, grantResults, showRationale);
        }
        pendingTasks.remove(requestCode);
        return true;
    }

    private static ArrayList<String> findDeniedPermissions(Activity activity, String[] permissions) {
        // Checks each permission against the given activity; the list is empty when all are
        // granted or the array is empty.
        ArrayList<String> deniedPermissions = new ArrayList<>(3);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     * 一次权限请求
     */
    private static class PermissionTask {
        String[] permissions;
        OnPermissionListener listener;
        int requestCode;

        PermissionTask(OnPermissionListener listener, String... permissions) {
            this.listener = listener;
            this.permissions = permissions;
            this.requestCode = requestCounter.getAndIncrement();//递增并返回之前的值
        }

        void requestPermissions(Activity activity)
        {
            // With no permissions nothing is requested, so the task is dropped from the map at
            // once instead of waiting for a result that never comes.
            if (permissions != null && permissions.length > 0) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                pendingTasks.remove(requestCode);
            }
        }

        void requestPermissions(Fragment fragment) {
            if (permissions != null && permissions.length > 0) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                pendingTasks.remove(requestCode);
            }
        }

    }

    /**
     * 权限监听
     */
    public interface OnPermissionListener {
        /**
         * 权限申请后的回调
         *
         * @param requestPermissionResult 是否全部申请成功
         * @param permissions             permissions
         * @param grantResults            grantResults
         * @param showRationale           对应权限是否已被拒绝且不再提示
         */
        void onPermissionResult(boolean requestPermissionResult, String[] permissions, int[] grantResults, boolean[] showRationale);
    }

    /**
     * Builder
     */
    public static class Builder {
        Activity activity;
        Fragment fragment;
        String[] permissions;
        OnPermissionListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setListener(OnPermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The constructor that with() chose sets one of activity or fragment, and that one decides
         * which overload runs.
         */
        public void request() {
            if (activity != null) {
                PermissionManager.requestPermissions(activity, listener, permissions);
            } else if (fragment != null) {
                PermissionManager.requestPermissions(fragment, listener, permissions);
            }
        }
    }

}
