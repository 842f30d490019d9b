package com.telbero.android.merchantapp.base.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class SystemUtils {

    /**
     * True if one of the app's tasks has an activity of that class at its bottom or top.
     */
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        String name = activityClass.getName();
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            try {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (matches(info.baseActivity, name) || matches(info.topActivity, name)) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                // the task went away meanwhile
            }
        }
        return false;
    }

    private static boolean matches(ComponentName component, String className) {
        return component != null && className.equals(component.getClassName());
    }
}
