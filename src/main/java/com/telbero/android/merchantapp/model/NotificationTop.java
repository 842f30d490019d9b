package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A system notice for the home page top bar, shown between start_time and end_time (seconds).
 */
public class NotificationTop {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
