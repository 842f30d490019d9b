/*
 * Parses, formats and tracks a dotted "page.module.position" identifier. parse splits a string on
 * its first two dots, and parseFromUri reads that string from a route URI query parameter named by
 * Tracker.getSpmKey. The static current, previous and state fields hold one navigation record for
 * the whole process. TrackerActivity calls markCreated in onCreate and markBackPressed in
 * onBackPressed. It then reads and resets the back state in onResume to restore current.
 */
package com.welnelin.android.arch.tracker;

import android.net.Uri;
import android.text.TextUtils;

public class TrackSPM {

    public String page;
    public String module;
    public String position;
    public String raw;

    /**
     * page starts as "" and module and position start as null, so a new instance formats to "".
     */
    private TrackSPM() {
        this.page = "";
    }

    /**
     * 获取trackSPM对象
     * page.module.position -> *.*.*
     *
     * @param uri 路由信息
     * @return TrackSPM
     */
    public static TrackSPM parseFromUri(Uri uri) {
        return parseFromUri(Tracker.getSpmKey(), uri);
    }

    public static TrackSPM parseFromUri(String spmKey, Uri uri) {
        if (uri == null) {
            return new TrackSPM();
        }
        // Opaque URIs such as mailto: have no query, so parse(null) returns an empty instance; raw
        // is then set to the full URI, so the result is never isEmpty().
        TrackSPM spm = TrackSPM.parse(spmKey != null && uri.isHierarchical() ? uri.getQueryParameter(spmKey) : null);
        spm.raw = uri.toString();
        return spm;
    }

    /**
     * parse
     *
     * @param spm spm
     * @return TrackSPM
     */
    public static TrackSPM parse(String spm) {
        // Null or empty input gives an instance with a null raw.
        if (TextUtils.isEmpty(spm)) {
            return new TrackSPM();
        }
        TrackSPM trackSPM = new TrackSPM();
        trackSPM.raw = spm;
        try {
            if (spm != null && !spm.isEmpty()) {
                // With limit 3, "a.b.c.d" gives page "a", module "b" and position "c.d", and ".b"
                // gives page "" and module "b".
                String[] array = spm.split("\\.", 3);
                if (array.length > 0) {
                    trackSPM.page = array[0];
                }
                if (array.length > 1) {
                    String module = array[1];
                    if (!TextUtils.isEmpty(module)) {
                        trackSPM.module = module;
                    }
                }
                if (array.length > 2) {
                    String position = array[2];
                    if (!TextUtils.isEmpty(position)) {
                        trackSPM.position = position;
                    }
                }
            }
        } catch (Throwable throwable) {
            //Ignore
        }
        return trackSPM;
    }

    /**
     * Empty parts are skipped with their dots: page "home", module null and position "p1" format
     * as "home.p1".
     */
    public String format() {
        StringBuilder builder = new StringBuilder();
        builder.append(page);
        if (!TextUtils.isEmpty(module)) {
            builder.append(".");
            builder.append(module);
        }
        if (!TextUtils.isEmpty(position)) {
            builder.append(".");
            builder.append(position);
        }
        return builder.toString();
    }

    /**
     * True only when both raw and page are empty; a parsed "x" is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(raw) && TextUtils.isEmpty(page);
    }

    /**
     * Uses the static current record, not this instance.
     */
    public TrackSPM parseCurrent() {
        return TrackSPM.parse(TrackSPM.getCurrentSpm());
    }

    /**
     * manager spm
     */
    private static int state;
    public static TrackSPM current;
    public static TrackSPM previous;

    public static void resetState() {
        state = 0;
    }

    public static boolean isBackNavigating() {
        return state == 2;
    }

    public static void markCreated() {
        state = 1;
    }

    public static void markBackPressed() {
        state = 2;
    }

    public static String defaultModule;
    public static String defaultPosition;

    /**
     * Changes current as a side effect: it creates it when missing, fills an empty page with the
     * app id, and overwrites module and position with the defaults when they are set. For example,
     * a null current, app id "app" and defaultModule "m" give "app.m".
     */
    public static String getCurrentSpm() {
        if (current == null || current.isEmpty()) {
            current = TrackSPM.parse("");
        }
        if (current.isEmpty() || TextUtils.isEmpty(current.page)) {
            current.page = Tracker.getAppId();
        }
        if (!TextUtils.isEmpty(defaultModule)) {
            current.module = defaultModule;
        }
        if (!TextUtils.isEmpty(defaultPosition)) {
            current.position = defaultPosition;
        }
        return current.format();
    }
}
