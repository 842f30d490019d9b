package com.welnelin.telbero.common.model;

/**
 * A banner: picture, size and link. image is filled by the screens from pic, width and height
 * when the reply has none.
 */
public class ImageLink {

    private long id;
    public String pic;
    public int width;
    public int height;
    private String link;
    private ImageInfo image;

    public long getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }
}
