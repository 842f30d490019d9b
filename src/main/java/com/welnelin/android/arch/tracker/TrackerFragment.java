/*
 * Fragment counterpart of TrackerActivity. It reports lifecycle steps and visibility changes to
 * Tracker, each with a fresh copy of trackData. It resolves its own spm from the host activity's
 * intent extras and then from its arguments. It leaves the global navigation state in TrackSPM
 * untouched.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.view.BaseFragment;

import java.util.HashMap;

public abstract class TrackerFragment extends BaseFragment {

    protected TrackSPM spm;

    /**
     * Callers add entries through getTrackData, which returns this map itself.
     */
    private HashMap<String, String> trackData = new HashMap<>();

    public HashMap<String, String> getTrackData() {
        return trackData;
    }

    /**
     * A copy is made on each call, so what the tracker receives is separate from trackData.
     */
    private HashMap<String, String> getMergedTrackData() {
        HashMap<String, String> mergedTrackData = new HashMap<>();
        mergedTrackData.putAll(getTrackData());

        return mergedTrackData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sources are checked in order route, intent "spm", argument "spm", and each non-empty one
        // overwrites the last; intent spm "a.b" plus argument spm "q.n.1" gives page q, module n,
        // position 1.
        if (getActivity() != null) {
            String route = getActivity().getIntent().getStringExtra("route");
            if (!TextUtils.isEmpty(route)) {
                spm = TrackSPM.parseFromUri(Uri.parse(route));
            }
            String rawSPM = getActivity().getIntent().getStringExtra("spm");
            if (!TextUtils.isEmpty(rawSPM)) {
                spm = TrackSPM.parse(rawSPM);
            }
        }
        // Without a host activity, only the arguments can set spm.
        Bundle args = getArguments();
        if (args != null) {
            String rawSPM = args.getString("spm");
            if (!TextUtils.isEmpty(rawSPM)) {
                spm = TrackSPM.parse(rawSPM);
            }
        }
        Tracker.onFragmentCreate(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker.onFragmentStart(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.onFragmentResume(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.onFragmentPause(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void onStop() {
        super.onStop();
        Tracker.onFragmentStop(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Tracker.onFragmentDestroy(TrackerFragment.this, getMergedTrackData());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded on every call, with no check of the lifecycle state.
        Tracker.onUserVisibleHintChanged(TrackerFragment.this, isVisibleToUser, getMergedTrackData());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded each time show or hide changes the hidden flag; hidden is true when the
        // fragment is hidden.
        Tracker.onHiddenStateChanged(TrackerFragment.this, hidden, getMergedTrackData());
    }
}
