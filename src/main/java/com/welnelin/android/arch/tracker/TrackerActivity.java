/*
 * Activity base that reports each lifecycle step to Tracker and passes a copy of its track data
 * each time. It also keeps a per-activity SPM parsed from the "route" and "spm" intent extras.
 * After a back press, the next activity to resume moves the global current SPM into previous and
 * makes its own SPM the current one.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.welnelin.android.arch.platform.view.BaseActivity;

import java.util.HashMap;

public abstract class TrackerActivity extends BaseActivity {

    /**
     * getTrackData returns this map itself, so callers can change it directly.
     */
    private HashMap<String, String> mTrackData = new HashMap<>();
    protected TrackSPM mInternalTrackSPM;

    public void putTrackData(String key, String value) {
        mTrackData.put(key, value);
    }

    public String removeTrackData(String key) {
        return mTrackData.remove(key);
    }

    public void clearTrackData() {
        mTrackData.clear();
    }

    public HashMap<String, String> getTrackData() {
        return mTrackData;
    }

    /**
     * Each call builds a fresh copy, so changes made by the tracker never reach mTrackData, and
     * later putTrackData calls never change maps that were already passed on.
     */
    private HashMap<String, String> getMergedTrackData() {
        HashMap<String, String> mergedTrackData = new HashMap<>();
        mergedTrackData.putAll(getTrackData());

        return mergedTrackData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the state out of the back-navigation value, so an activity that is newly opened
        // does not count as a return.
        TrackSPM.markCreated();
        String route = getIntent().getStringExtra("route");
        if (!TextUtils.isEmpty(route)) {
            mInternalTrackSPM = TrackSPM.parseFromUri(Uri.parse(route));
        }
        // When both extras are present, "spm" wins over "route".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("spm"))) {
            mInternalTrackSPM = TrackSPM.parse(getIntent().getStringExtra("spm"));
        }
        Tracker.onActivityCreate(this, getMergedTrackData());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracker.onActivityStart(this, getMergedTrackData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is reset right away, so only the first activity resumed after a back press
        // swaps current.
        if (TrackSPM.isBackNavigating()) {
            TrackSPM.resetState();
            if (mInternalTrackSPM != null && !mInternalTrackSPM.isEmpty()) {
                // getCurrentSpm applies the defaults and the app-id page before the value is saved
                // as previous.
                TrackSPM.previous = TrackSPM.parse(TrackSPM.getCurrentSpm());
                // Parsing the formatted string gives a separate object, so getCurrentSpm's later
                // changes to current do not reach mInternalTrackSPM.
                TrackSPM.current = TrackSPM.parse(mInternalTrackSPM.format());
            }
        }
        Tracker.onActivityResume(this, getMergedTrackData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.onActivityPause(this, getMergedTrackData());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracker.onActivityStop(this, getMergedTrackData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tracker.onActivityDestroy(this, getMergedTrackData());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back state is set after super; onResume of the activity that becomes visible reads
        // it.
        TrackSPM.markBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the tracker are swallowed so touch dispatch still runs.
            Tracker.onTouchEvent(this, event);
        } catch (Throwable ignored) {
        }
        return super.dispatchTouchEvent(event);
    }
}
