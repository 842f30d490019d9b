/*
 * Static facade around one ITracker. Each lifecycle method forwards only while a tracker is set,
 * so calls made before setTracker or after setTracker(null) are dropped silently. getSpmKey and
 * getAppId then return null, and TrackSPM handles that as an absent parameter key or page.
 */
package com.welnelin.android.arch.tracker;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class Tracker {

    /**
     * A single process-wide instance held in a plain static field that any caller can replace.
     */
    private static ITracker tracker;

    /**
     * Passing null turns off all forwarding.
     */
    public static void setTracker(ITracker tracker) {
        Tracker.tracker = tracker;
    }

    /**
     * Every forwarding method below follows the same pattern: check the tracker for null, then
     * pass the arguments through unchanged.
     */
    public static void onActivityCreate(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityCreate(activity, trackData);
        }
    }

    public static void onActivityStart(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityStart(activity, trackData);
        }
    }

    public static void onActivityResume(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityResume(activity, trackData);
        }
    }

    public static void onActivityPause(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityPause(activity, trackData);
        }
    }

    public static void onActivityStop(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityStop(activity, trackData);
        }
    }

    public static void onActivityDestroy(Activity activity, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onActivityDestroy(activity, trackData);
        }
    }

    public static void onFragmentCreate(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentCreate(fragment, trackData);
        }
    }

    public static void onFragmentStart(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentStart(fragment, trackData);
        }
    }

    public static void onFragmentResume(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentResume(fragment, trackData);
        }
    }

    public static void onFragmentPause(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentPause(fragment, trackData);
        }
    }

    public static void onFragmentStop(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentStop(fragment, trackData);
        }
    }

    public static void onFragmentDestroy(Fragment fragment, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onFragmentDestroy(fragment, trackData);
        }
    }

    public static void onUserVisibleHintChanged(Fragment fragment, boolean isVisibleToUser, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onUserVisibleHintChanged(fragment, isVisibleToUser, trackData);
        }
    }

    public static void onHiddenStateChanged(Fragment fragment, boolean hidden, HashMap<String, String> trackData) {
        if (tracker != null) {
            tracker.onHiddenStateChanged(fragment, hidden, trackData);
        }
    }

    /**
     * The ITracker's boolean result is dropped here.
     */
    public static void onTouchEvent(Activity activity, MotionEvent event) {
        if (tracker != null) {
            tracker.onTouchEvent(activity, event);
        }
    }

    /**
     * A null result makes TrackSPM.parseFromUri(uri) skip the query lookup and keep only raw.
     */
    public static String getSpmKey() {
        if (tracker == null) {
            return null;
        }
        return tracker.getSpmKey();
    }

    /**
     * getCurrentSpm stores this value as the page of the current SPM.
     */
    public static String getAppId() {
        if (tracker == null) {
            return null;
        }
        return tracker.getAppId();
    }
}
