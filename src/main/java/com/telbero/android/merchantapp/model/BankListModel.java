/*
 * Gson-mapped bank picker data: a "hot_list" of Bank entries plus a "list" of BankList groups,
 * matched by field name. Each getter copies into a new list typed by the SortableListModel
 * interfaces.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BankListModel implements SortableListModel {
    @SerializedName("hot_list")
    private List<Bank> hotList;
    /**
     * No annotation, so Gson reads it from the JSON key "list" by field name.
     */
    private List<BankList> list;

    @Override
    public List<SortableList> getList() {
        // The copy lets callers change the returned list without touching the model. A null list,
        // for example when "list" is absent, throws NullPointerException here.
        List<SortableList> sortableLists = new ArrayList<>();
        for (BankList bankList : list) {
            sortableLists.add(bankList);
        }
        return sortableLists;
    }

    @Override
    public List<Sortable> getHotList() {
        // Same copying as getList. A missing "hot_list" leaves hotList null, and this loop then
        // throws.
        List<Sortable> hotSortableList = new ArrayList<>();
        for (Bank bank : hotList) {
            hotSortableList.add(bank);
        }
        return hotSortableList;
    }
}
