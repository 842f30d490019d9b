/*
 * Groups Bank entries under one alphabet key for the generic SortableList interface, which works
 * in terms of Sortable. setList narrows each incoming Sortable to Bank, and getList widens them
 * back into a fresh list.
 */
package com.telbero.android.merchantapp.model;

import java.util.ArrayList;
import java.util.List;

public class BankList implements SortableList {

    private String alphabet;
    private List<Bank> list;

    @Override
    public String getAlphabet() {
        return alphabet;
    }

    @Override
    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    @Override
    public void setList(List<Sortable> list) {
        // Reuses the existing list by clearing it, so setList(getList()) is harmless: getList
        // hands back a copy. Any element that isn't a Bank throws ClassCastException on the cast
        // below.
        if (null != this.list) {
            this.list.clear();
        } else {
            this.list = new ArrayList<>();
        }
        for (Sortable bank : list) {
            this.list.add((Bank) bank);
        }
    }

    @Override
    public List<Sortable> getList() {
        // Builds a new list on every call. If the list was never set, by setList or by
        // deserialization, iterating it throws NullPointerException.
        List<Sortable> cityList = new ArrayList<>();
        for (Bank bank : this.list) {
            cityList.add(bank);
        }
        return cityList;
    }
}
