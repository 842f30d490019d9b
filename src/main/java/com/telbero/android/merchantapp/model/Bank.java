package com.telbero.android.merchantapp.model;

/**
 * A bank in the bank picker; fields map to the JSON keys of the same name.
 */
public class Bank implements Sortable {
    private int id;
    private String name;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
