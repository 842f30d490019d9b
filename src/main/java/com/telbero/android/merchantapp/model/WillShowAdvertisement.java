/*
 * Holds one splash ad as Gson reads it; start_at and end_at are kept as the strings sent, and
 * nothing here parses them into times.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A splash ad from the config: shown between start_at and end_at (seconds); showedCount is kept on the client.
 */
public class WillShowAdvertisement {

    public int id;
    @SerializedName(value = "start_at")
    public String startAt;
    @SerializedName(value = "end_at")
    public String endAt;
    public String image;
    public String url;
    public int duration;
    /**
     * Starts at 0 in a new object; setShowedCount is the only setter here that changes it after
     * parsing.
     */
    public int showedCount;

    public int getId() {
        return id;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }

    public int getShowedCount() {
        return showedCount;
    }

    public void setShowedCount(int showedCount) {
        this.showedCount = showedCount;
    }
}
