/*
 * Contract for a group of Sortable items tagged with an alphabet string, with getters and setters
 * for both.
 */
package com.telbero.android.merchantapp.model;

import java.util.List;

public interface SortableList {
    void setAlphabet(String alphabet);

    String getAlphabet();

    List<Sortable> getList();

    void setList(List<Sortable> list);
}
