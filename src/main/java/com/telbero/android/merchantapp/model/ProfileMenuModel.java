package com.telbero.android.merchantapp.model;

/**
 * One entry of a profile menu card: icon, title and the id its click is dispatched on.
 */
public class ProfileMenuModel {
    private final int image;
    private final String title;
    private final int id;

    public ProfileMenuModel(int image, String title, int id) {
        this.image = image;
        this.title = title;
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
