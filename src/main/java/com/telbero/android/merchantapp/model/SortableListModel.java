/*
 * Supplies the grouped SortableList entries plus a separate flat list of hot Sortable items.
 */
package com.telbero.android.merchantapp.model;

import java.util.List;

public interface SortableListModel {
    List<SortableList> getList();

    List<Sortable> getHotList();
}
