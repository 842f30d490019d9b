/*
 * A single shared instance passes each load straight to ImageLoader. displayImage and loadImage
 * make the same call.
 */
package com.telbero.android.merchantapp.base.tools;

import android.widget.ImageView;

import com.welnelin.telbero.common.util.ImageLoader;

/**
 * Loads network images into views through ImageLoader (Glide).
 */
public class ImageUtils {

    /**
     * Created when the class loads; it holds no state.
     */
    private static final ImageUtils INSTANCE = new ImageUtils();

    public static ImageUtils getInstance() {
        return INSTANCE;
    }

    public void loadImage(ImageView imageView, String url) {
        ImageLoader.load(url, imageView);
    }

    public void displayImage(ImageView imageView, String url) {
        loadImage(imageView, url);
    }
}
