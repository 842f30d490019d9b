/*
 * Told when a list has nothing to display, for example after a filter finds no match.
 */
package com.telbero.android.merchantapp.base.ui.controller;

public interface IListViewCallback {
    void onEmpty();
}
