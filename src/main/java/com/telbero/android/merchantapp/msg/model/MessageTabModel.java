/*
 * Serializable holder for the message tab categories; the list is stored and returned by
 * reference.
 */
package com.telbero.android.merchantapp.msg.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息Tab(分类)
 */
public class MessageTabModel implements Serializable {

    private ArrayList<MessageTabItem> list;

    public ArrayList<MessageTabItem> getList() {
        return list;
    }

    public void setList(ArrayList<MessageTabItem> list) {
        this.list = list;
    }
}
