/*
 * Wraps the list found under the JSON key "system", exposed through a getter and setter; the list
 * is null when that key is missing.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationTopList {

    @SerializedName(value = "system")
    private ArrayList<NotificationTop> notificationTops;

    public ArrayList<NotificationTop> getNotificationTops() {
        return notificationTops;
    }

    public void setNotificationTops(ArrayList<NotificationTop> notificationTops) {
        this.notificationTops = notificationTops;
    }
}
