/*
 * Contract for an analytics back end that is installed through Tracker.setTracker. TrackerActivity
 * and TrackerFragment call these methods through Tracker from their lifecycle callbacks, and each
 * call gets its own copy of the caller's track data map.
 */
package com.welnelin.android.arch.tracker;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public interface ITracker {

    /**
     * Used by TrackSPM.getCurrentSpm as the page value when the current SPM has none.
     */
    String getAppId();

    /**
     * Name of the query parameter that TrackSPM.parseFromUri reads the dotted SPM from.
     */
    String getSpmKey();

    void onActivityCreate(Activity activity, HashMap<String, String> trackData);

    void onActivityStart(Activity activity, HashMap<String, String> trackData);

    void onActivityResume(Activity activity, HashMap<String, String> trackData);

    void onActivityPause(Activity activity, HashMap<String, String> trackData);

    void onActivityStop(Activity activity, HashMap<String, String> trackData);

    void onActivityDestroy(Activity activity, HashMap<String, String> trackData);

    void onFragmentCreate(Fragment fragment, HashMap<String, String> trackData);

    void onFragmentStart(Fragment fragment, HashMap<String, String> trackData);

    void onFragmentResume(Fragment fragment, HashMap<String, String> trackData);

    void onFragmentPause(Fragment fragment, HashMap<String, String> trackData);

    void onFragmentStop(Fragment fragment, HashMap<String, String> trackData);

    void onFragmentDestroy(Fragment fragment, HashMap<String, String> trackData);

    void onUserVisibleHintChanged(Fragment fragment, boolean isVisibleToUser, HashMap<String, String> trackData);

    void onHiddenStateChanged(Fragment fragment, boolean hidden, HashMap<String, String> trackData);

    /**
     * Tracker.onTouchEvent discards this result, so it cannot stop the touch from being
     * dispatched.
     */
    boolean onTouchEvent(Activity activity, MotionEvent event);
}
