package com.telbero.android.merchantapp.model;

/**
 * How often the splash has shown an ad, saved by ad id.
 */
public class SavedAdvertisement {

    public int id;
    public int showedCount;

    public SavedAdvertisement(int id, int showedCount) {
        this.id = id;
        this.showedCount = showedCount;
    }

    public int getShowedCount() {
        return showedCount;
    }
}
