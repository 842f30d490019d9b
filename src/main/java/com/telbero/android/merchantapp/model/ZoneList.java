/*
 * One alphabet group of zones, adapting a list of Zone to the SortableList interface.
 */
package com.telbero.android.merchantapp.model;

import java.util.ArrayList;
import java.util.List;

public class ZoneList implements SortableList {
    private String alphabet;
    private List<Zone> list;

    @Override
    public String getAlphabet() {
        return this.alphabet;
    }

    @Override
    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    @Override
    public void setList(List<Sortable> list) {
        // Reuses the existing list by clearing it, so earlier contents are dropped; each element
        // is then cast to Zone, and any other Sortable throws ClassCastException.
        if (this.list != null){
            this.list.clear();
        }else{
            this.list = new ArrayList<>();
        }
        for(Sortable zone: list){
            this.list.add((Zone) zone);
        }
    }

    @Override
    public List<Sortable> getList() {
        // Builds a new list on every call, so changes to the result never reach the stored list; a
        // list that was never set throws NullPointerException.
        List<Sortable> targetList = new ArrayList<>();
        for(Zone zone: this.list){
            targetList.add(zone);
        }
        return targetList;
    }
}
