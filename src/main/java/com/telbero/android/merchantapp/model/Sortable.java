/*
 * Contract for items that expose a display name and an integer id.
 */
package com.telbero.android.merchantapp.model;

public interface Sortable {
    String getName();

    int getId();
}
