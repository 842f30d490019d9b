/*
 * Gson-mapped zone catalogue: alphabet groups from "list" and popular zones from "hot_list", both
 * exposed through SortableListModel as new lists rebuilt on each call.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ZoneListModel implements SortableListModel {
    private List<ZoneList> list;
    @SerializedName("hot_list")
    private List<Zone> hotList;

    @Override
    public List<SortableList> getList() {
        List<SortableList> sortableLists = new ArrayList<>();
        for(ZoneList zoneList: this.list){
            sortableLists.add(zoneList);
        }
        return sortableLists;
    }

    @Override
    public List<Sortable> getHotList() {
        List<Sortable> sortables = new ArrayList<>();
        // Throws NullPointerException when "hot_list" was absent from the JSON, because the loop
        // reads the field directly.
        for(Zone zone: this.hotList){
            sortables.add(zone);
        }
        return sortables;
    }
}
