package com.welnelin.telbero.common;

import java.util.ArrayList;

/**
 * One page of a paged list reply: the rows and the number of pages.
 */
public class Page<T> {

    private ArrayList<T> list;
    private int totalPage;

    public ArrayList<T> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
