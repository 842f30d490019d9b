package com.telbero.android.merchantapp.main;

/**
 * Lets a screen take over the back key; while one is set, MainActivity's own back handling is
 * skipped.
 */
public interface KeyBackListener {
    /**
     * Handles a back key press.
     */
    void onKeyBack();
}
